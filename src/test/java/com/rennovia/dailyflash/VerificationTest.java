/*
 * Runs identity verification against the server that Jobs provides, as a new user per test. setUp
 * stores the id that Jobs.newUser returns, and status asks /findPersonMsg for that user's
 * cardImgStatus. Each test clicks through the verification screens and answers CancelDialog
 * confirmations. Gallery and camera results are delivered through Robolectric shadows. The tests
 * then check toasts, whether screens are finishing and the status the server reports. idNumber,
 * fill, confirm and submit2 are shared steps, and started and Jobs.next build whichever activity a
 * screen launched.
 */
package com.rennovia.dailyflash;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.rennovia.dailyflash.ui.activity.CertificationAtivity_1;
import com.rennovia.dailyflash.ui.activity.CertificationAtivity_2;
import com.rennovia.dailyflash.ui.activity.MainActivity;
import com.rennovia.dailyflash.ui.activity.MineInfoActivity;
import com.rennovia.dailyflash.ui.activity.UserUpImgActivity;
import com.rennovia.dailyflash.widgets.BottomMenuDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Identity verification. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    /**
     * Id of the user that setUp created for the current test; status reads this user's
     * verification state.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        Jobs.server();
        uid = Jobs.newUser();
    }

    /** A random well-formed mainland ID number (the server refuses one that another user gave). */
    private static String idNumber() {
        // Builds 17 digits: a fixed six-digit prefix, a birth year from 1950 to 1999, a month from
        // 1 to 12, a day from 1 to 28 so that every date exists, and a zero-padded three-digit
        // sequence. For example, 110105 + 1987 + 03 + 09 + 042.
        Random r = new Random();
        String id = String.format("110105%d%02d%02d%03d", 1950 + r.nextInt(50), 1 + r.nextInt(12),
                1 + r.nextInt(28), r.nextInt(1000));
        // Position i has the weight 2^(17-i) mod 11, so the first weight is 7 and the last is 2.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // The weighted sum modulo 11 indexes this table; for example, a sum of 68 leaves 2 and
        // gives X. The result always has 18 characters.
        return id + "10X98765432".charAt(sum % 11);
    }

    private String status() throws Exception {
        // Returns the status as text; the tests expect 0 before and after a refused submit and 2
        // once a submit is accepted.
        return Jobs.post("/findPersonMsg", "uid", uid).getAsJsonObject("res").get("cardImgStatus").getAsString();
    }

    private static void fill(Activity screen, String name, String card) {
        ((EditText) screen.findViewById(R.id.edit_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edit_card)).setText(card);
    }

    /** Confirms the latest CancelDialog, checking its question. */
    private static void confirm(String question) {
        // Only the most recently shown dialog is checked, so this call must come right after the
        // click that opened it, before any other dialog is shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(question, ((TextView) dialog.findViewById(R.id.title)).getText());
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * Submitting takes three steps in this order: type both values, press the form's submit view,
     * then accept the confirmation dialog.
     */
    private static void submit2(CertificationAtivity_2 form, String name, String card) {
        fill(form, name, card);
        form.findViewById(R.id.commit_tv_renzheng).performClick();
        confirm("确定提交认证吗？");
    }

    /** Builds the screen {@code from} started last, with its controller (to pause and resume it). */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // Takes and removes the oldest queued started intent from the shadow, checks that it
        // targets the expected class, and builds that activity with the same intent; setup runs
        // its lifecycle up to resumed and visible.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** MineInfo's 认证 shows no status, opens the form; a submitted name and number go under review. */
    @Test
    public void verifyByNameAndNumber() throws Exception {
        MineInfoActivity mine = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        mine.findViewById(R.id.linear_renzheng).performClick();
        // The controller is kept so that this screen can be paused and resumed later, which makes
        // it show the new status.
        ActivityController<CertificationAtivity_1> first = started(mine, CertificationAtivity_1.class);
        final TextView state = first.get().findViewById(R.id.commit_tv_renzheng);
        // Waits until the state view has a click listener, because clicking before one is set
        // would do nothing.
        Jobs.await(state::hasOnClickListeners);
        state.performClick();
        CertificationAtivity_2 form = Jobs.next(first.get(), CertificationAtivity_2.class);

        String number = idNumber();
        submit2(form, "张三", number);
        Jobs.awaitToast("认证信息已提交，请耐心等待系统审核！");
        // An accepted submit closes the form, and the server then stores status 2 for the user.
        assertTrue(form.isFinishing());
        assertEquals("2", status());
        // No message the form logs under its class name may contain the submitted ID number.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CertificationAtivity_2")) {
            assertFalse(item.msg.contains(number));
        }

        // After a pause and resume, the first screen is expected to show 审核中, and a click then
        // only shows a toast.
        first.pause().resume();
        Jobs.await(() -> "审核中".contentEquals(state.getText()));
        state.performClick();
        assertEquals("审核中,请耐心等待!", ShadowToast.getTextOfLatestToast());
    }

    /** A refused number says "认证失败" and keeps the form; a corrected second submit sends the new values. */
    @Test
    public void failedSubmitThenCorrected() throws Exception {
        CertificationAtivity_2 form = Robolectric.buildActivity(CertificationAtivity_2.class).setup().get();
        String good = idNumber();
        // Keeps the 17 digits but changes the check character: a final 0 becomes 1, and anything
        // else becomes 0, so it never matches the right one.
        String bad = good.substring(0, 17) + (good.charAt(17) == '0' ? '1' : '0');
        submit2(form, "李四", bad);
        Jobs.awaitToast("认证失败");
        // A refused submit leaves the form open and the status at 0, so the same form can be
        // submitted again.
        assertFalse(form.isFinishing());
        assertEquals("0", status());

        // Reuses the same form; status 2 shows that the server accepted the corrected number.
        submit2(form, "李四", good);
        Jobs.awaitToast("认证信息已提交，请耐心等待系统审核！");
        assertEquals("2", status());
    }

    /** Each screen asks for no confirmation until its photo, name and number are given, in that order. */
    @Test
    public void emptyFieldsAreRefused() throws Exception {
        CertificationAtivity_2 form = Robolectric.buildActivity(CertificationAtivity_2.class).setup().get();
        // A name made only of a space is refused like an empty one, and the name is checked before
        // the number.
        fill(form, " ", "");
        form.findViewById(R.id.commit_tv_renzheng).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        fill(form, "张三", " ");
        form.findViewById(R.id.commit_tv_renzheng).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        // Neither refusal opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        UserUpImgActivity upload = Robolectric.buildActivity(UserUpImgActivity.class).setup().get();
        fill(upload, "张三", idNumber());
        // With a name and a number filled in but no photo, the photo check comes first.
        upload.findViewById(R.id.renzheng_img).performClick();
        assertEquals("您第一张身份证照未传!", ShadowToast.getTextOfLatestToast());
        // Once a photo is picked, empty fields are refused in the order name, then number.
        pickPhoto(upload);
        fill(upload, "", "");
        upload.findViewById(R.id.renzheng_img).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        fill(upload, "张三", "");
        upload.findViewById(R.id.renzheng_img).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the photo menu from pickPhoto, so neither refused click
        // showed a confirmation.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomMenuDialog); // no confirmation asked
    }

    /** A small real PNG file. */
    private static File image(String name) throws Exception {
        // Writes an 8 by 8 black RGB image as a PNG into the app's cache folder, so the screen
        // decodes a real image file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Chooses 从相册选择 in the photo menu and answers the gallery with an image file. */
    private static void pickPhoto(UserUpImgActivity upload) throws Exception {
        // add1 opens the bottom menu, whose pick-photo item must start an ACTION_PICK intent for a
        // result.
        upload.findViewById(R.id.add1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_pick_photo).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Intent picked = new Intent().setData(Uri.fromFile(image("card.png")));
        // Answers that same intent with the file's Uri, as a gallery would.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, picked);
    }

    /** 人工审核: the form's span opens the photo screen; gallery photo, name and number go to /cardValidate2. */
    @Test
    public void verifyWithCardPhoto() throws Exception {
        // The home screen is built first so the test can check that finishing the verification
        // screens leaves it open.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        CertificationAtivity_2 form = Robolectric.buildActivity(CertificationAtivity_2.class).setup().get();
        TextView link = form.findViewById(R.id.rengong);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        UserUpImgActivity upload = Jobs.next(form, UserUpImgActivity.class);

        pickPhoto(upload);
        fill(upload, "王五", idNumber());
        upload.findViewById(R.id.renzheng_img).performClick();
        confirm("确定提交认证吗？");
        Jobs.awaitToast("认证信息已提交，请耐心等待系统审核！");
        assertTrue(upload.isFinishing());
        // Its result closes the form, which started it for one; the home screen stays open.
        shadowOf(form).receiveResult(upload.getIntent(), shadowOf(upload).getResultCode(), null);
        assertTrue(form.isFinishing());
        assertFalse(home.get().isFinishing());
        home.destroy();
        assertEquals("2", status());
    }

    /** 拍照 asks for the camera through PermissionGen: refused, a toast; granted, the camera's photo is used. */
    @Test
    public void cameraNeedsPermission() throws Exception {
        UserUpImgActivity upload = Robolectric.buildActivity(UserUpImgActivity.class).setup().get();
        // The permissions the camera item is expected to request; the results passed back below
        // line up with them by index.
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        upload.findViewById(R.id.add1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_take_photo).performClick();
        assertEquals(asked.length, shadowOf(upload).getLastRequestedPermission().requestedPermissions.length);
        // The permission request was queued as a started activity, so clearing it lets the
        // assertNull below see only what the denial started.
        shadowOf(upload).clearNextStartedActivities(); // the system's permission screen
        // One denial among the three is enough for the screen to refuse the camera.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED};
        // The callback is called directly, with the request code the screen uses, since nothing
        // answers a permission request here.
        upload.onRequestPermissionsResult(UserUpImgActivity.REQUEST_CODE_ASK_PERMISSIONS, asked, denied);
        assertEquals("权限未授权,无法摄像,请手动去设置中添加权限!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(upload).getNextStartedActivity());

        upload.findViewById(R.id.add1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_take_photo).performClick();
        shadowOf(upload).clearNextStartedActivities();
        // The permissions are also granted to the application, so any later permission check
        // agrees with the granted results.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED};
        upload.onRequestPermissionsResult(UserUpImgActivity.REQUEST_CODE_ASK_PERMISSIONS, asked, granted);
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes the photo there; on this JVM the provider cannot open files, so the
        // test writes to the cache folder the Uri's root names (res/xml/photo_file_paths.xml).
        String root = output.getPathSegments().get(0);
        File dir = "cache".equals(root) ? upload.getCacheDir() : upload.getExternalCacheDir();
        // The file sits at the Uri's path without its leading slash and root segment: for
        // /cache/img/x.jpg with root cache, substring(7) gives img/x.jpg.
        File shot = new File(dir, output.getPath().substring(root.length() + 2));
        Files.copy(image("shot.png").toPath(), shot.toPath());
        // RESULT_OK with no data, as a camera answers after writing to EXTRA_OUTPUT; the screen
        // then reads the file it chose.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        // With both fields emptied, submitting must stop at the name check, which shows that the
        // photo slot was filled; without a photo the missing-photo toast would come first.
        fill(upload, "", "");
        upload.findViewById(R.id.renzheng_img).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
    }
}
