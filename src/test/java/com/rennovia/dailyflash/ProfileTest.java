/*
 * Exercises the profile viewer, the MineInfoActivity editor with its popups and one-field editors,
 * the nickname length filter and the photo wall, against the server Jobs.server starts. Users are
 * created with Jobs.newUser, which stores "userId", and seeded through /updateUser and
 * /uploadPhoto. Results are checked both on screen and by reading /userInfo or /findPersonMsg back
 * from the server. Screens fill in asynchronously, so checks wait with Jobs.await on a view value,
 * and openEditor waits for the nickname row before any tap. Popups, dialogs and started intents
 * are driven through Robolectric shadows, and the gallery and crop answers are handed back with
 * receiveResult.
 */
package com.rennovia.dailyflash;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rennovia.dailyflash.ui.activity.BiaoQianActivity;
import com.rennovia.dailyflash.ui.activity.JobActivity;
import com.rennovia.dailyflash.ui.activity.MainActivity;
import com.rennovia.dailyflash.ui.activity.MineInfoActivity;
import com.rennovia.dailyflash.ui.activity.NickNameActivity;
import com.rennovia.dailyflash.ui.activity.ShowMineInfoActivity;
import com.rennovia.dailyflash.ui.activity.UpdateSignActivity;
import com.rennovia.dailyflash.view.ScaleCircleNavigator;
import com.rennovia.dailyflash.widgets.DateDialog;
import com.rennovia.dailyflash.widgets.LinearView;
import com.rennovia.dailyflash.widgets.SexDialog;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, its editors and the photo wall. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so the server is up and Retrofit is set to answer on the main
        // thread before any screen sends a request.
        Jobs.server();
    }

    /** The drawer avatar opens the profile filled from /personalMsg; "编辑资料" opens the editor. */
    @Test
    public void viewProfile() throws Exception {
        String uid = Jobs.newUser();
        Jobs.post("/updateUser", "uid", uid, "nickName", "小林", "sex", "1", "age", "30", "job", "教师",
                "skill", "摄影,旅行,美食,音乐,电影");
        seedPhotos(uid, 2);
        // The location permission is granted before MainActivity is built, so the address row
        // shows MainActivity.weizhi rather than the hint to enable location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageView).performClick();
        final ShowMineInfoActivity show = Jobs.next(main, ShowMineInfoActivity.class);
        // The nickname appearing means the profile answer has arrived; the other assertions read
        // fields filled from that same answer.
        Jobs.await(() -> "小林".equals(text(show, R.id.tv_nickName)));
        assertEquals("30岁", text(show, R.id.tv_age));
        // The fourth tag slot shows the fourth skill of the list.
        assertEquals("音乐", text(show, R.id.tv_biaoqian_4));
        // Two seeded photos give a two-page pager, and the indicator uses a ScaleCircleNavigator.
        assertEquals(2, ((ViewPager) show.findViewById(R.id.guidePages)).getAdapter().getCount());
        assertTrue(((ViewGroup) show.findViewById(R.id.news_magic_indicator)).getChildAt(0) instanceof ScaleCircleNavigator);
        assertEquals("职业:  教师", label(show, R.id.job));
        assertEquals("位置:  " + MainActivity.weizhi, label(show, R.id.adress_connection));
        // Back from editing with a cleared job and fewer tags, the screen shows them so.
        Jobs.post("/updateUser", "uid", uid, "job", "", "skill", "摄影");
        // Resuming reloads the profile; the wait is for the second tag slot to empty, because only
        // one skill is left, and the cleared job shows its placeholder.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(show);
        Jobs.await(() -> "".equals(text(show, R.id.tv_biaoqian_2)));
        assertEquals("摄影", text(show, R.id.tv_biaoqian_1));
        assertEquals("职业:  未填写", label(show, R.id.job));
        show.findViewById(R.id.tv_update_info).performClick();
        Jobs.next(show, MineInfoActivity.class);
    }

    /** The profile without the location permission: AndPermission asks, and a refusal shows the hint. */
    @Test
    public void profileWithoutLocationPermission() throws Exception {
        Jobs.newUser();
        final ShowMineInfoActivity show = Robolectric.buildActivity(ShowMineInfoActivity.class).setup().get();
        // AndPermission's first screen only checks for a rationale and starts the one that asks.
        Robolectric.buildActivity(PermissionActivity.class, shadowOf(show).getNextStartedActivity()).setup();
        Intent ask = shadowOf(show).getNextStartedActivity();
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // After the denial, the address row shows the hint to turn location on.
        Jobs.await(() -> label(show, R.id.adress_connection).equals("位置:  未获取您的位置，去开启定位吧"));
    }

    /** /userInfo fills rows and bar; an age popup choice is saved and reloaded; the sex row opens SexDialog. */
    @Test
    public void editProfileFields() throws Exception {
        Jobs.newUser();
        final MineInfoActivity mine = openEditor();
        final ProgressBar bar = mine.findViewById(R.id.progressbar);
        // The completion bar reads 10 for a new user and 20 once an age is saved, matching the
        // percentage text.
        assertEquals(10, bar.getProgress());
        choose(mine, R.id.linear_age, "20");
        Jobs.awaitToast("修改成功");
        // The wait is for the reload after the save, since the toast comes before the refreshed
        // values.
        Jobs.await(() -> bar.getProgress() == 20);
        assertEquals("20", value(mine, R.id.linear_age));
        assertEquals("20%", text(mine, R.id.ziliao_bai));
        mine.findViewById(R.id.linear_sex).performClick();
        // The sex row opens a SexDialog and shows it instead of a list popup.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SexDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The other popups: height and weight are saved without "cm" / "kg", the star as chosen. */
    @Test
    public void popupsSaveBareValues() throws Exception {
        Jobs.newUser();
        final MineInfoActivity mine = openEditor();
        // Entries carry their units, but the reloaded row values are bare: choosing "175cm" shows
        // "175", "60kg" shows "60".
        choose(mine, R.id.linear_hall, "175cm");
        Jobs.await(() -> "175".equals(value(mine, R.id.linear_hall)));
        choose(mine, R.id.linear_weight, "60kg");
        Jobs.await(() -> "60".equals(value(mine, R.id.linear_weight)));
        choose(mine, R.id.linear_Str, "双鱼座");
        Jobs.await(() -> "双鱼座".equals(value(mine, R.id.linear_Str)));
    }

    /** Each one-field editor opened from MineInfoActivity saves through /updateUser, toasts and closes. */
    @Test
    public void editOneField() throws Exception {
        String uid = Jobs.newUser();
        MineInfoActivity mine = openEditor();
        // Each editor opens from its row; the nickname editor starts with the row's current value.
        NickNameActivity nick = open(mine, R.id.linear_nickName, NickNameActivity.class);
        EditText name = nick.findViewById(R.id.edit_nickname);
        assertEquals(value(mine, R.id.linear_nickName), name.getText().toString());
        name.setText("Moonwalker"); // 10 of the 16 Latin letters allowed
        save(nick, R.id.right_tv);
        UpdateSignActivity sign = open(mine, R.id.linear_qianming, UpdateSignActivity.class);
        ((EditText) sign.findViewById(R.id.edit_sign)).setText("天天开心");
        save(sign, R.id.right_tv);
        // JobActivity serves both the job row and the relationship row; position 2 of the first
        // and position 0 of the second are checked below as "医生" and "单身".
        chooseInList(open(mine, R.id.linear_job, JobActivity.class), 2);
        chooseInList(open(mine, R.id.linear_qinggan, JobActivity.class), 0);
        BiaoQianActivity tags = open(mine, R.id.linear_biaoqian, BiaoQianActivity.class);
        final ViewGroup flow = tags.findViewById(R.id.dynamic_tag);
        // Tags arrive from the server, so the wait makes sure a third tag exists; tapping the
        // first and third saves "摄影,美食".
        Jobs.await(() -> flow.getChildCount() > 2);
        flow.getChildAt(0).performClick();
        flow.getChildAt(2).performClick();
        save(tags, R.id.right_tv);
        // The server's copy is read back to prove that every editor saved through /updateUser.
        JsonObject user = Jobs.post("/userInfo", "uid", uid).getAsJsonObject("res");
        assertEquals("Moonwalker", user.get("nickname").getAsString());
        assertEquals("天天开心", user.get("motto").getAsString());
        assertEquals("医生", user.get("job").getAsString());
        assertEquals("单身", user.get("affection").getAsString());
        assertEquals("摄影,美食", user.get("skill").getAsString());
    }

    /** An empty nickname, an empty signature or no tag is refused and the editor stays. */
    @Test
    public void editorsRefuseEmptyValues() throws Exception {
        Jobs.newUser();
        // Built with nothing entered, each editor's save toasts its own refusal and the editor
        // does not finish.
        refused(Robolectric.buildActivity(NickNameActivity.class).setup().get(), "你还没填写修改的昵称!");
        refused(Robolectric.buildActivity(UpdateSignActivity.class).setup().get(), "你还没有修改签名呢!");
        refused(Robolectric.buildActivity(BiaoQianActivity.class).setup().get(), "请选择标签");
    }

    /** A one-field editor when the server refuses the save (no such user): "修改失败", and the editor stays open. */
    @Test
    public void refusedSaveKeepsEditorOpen() throws Exception {
        // No user is created in this test, so the server refuses the save and the editor toasts
        // the failure.
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class).setup().get();
        ((EditText) nick.findViewById(R.id.edit_nickname)).setText("小林");
        nick.findViewById(R.id.right_tv).performClick();
        Jobs.awaitToast("修改失败");
        assertFalse(nick.isFinishing());
    }

    /** Leaving the nickname (back arrow) or signature (back key) editor asks first; confirming leaves. */
    @Test
    public void leavingAnEditorAsksFirst() throws Exception {
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class).setup().get();
        ((EditText) nick.findViewById(R.id.edit_nickname)).setText("小林");
        // The back arrow with unsaved text asks before leaving; confirmLeaving checks the dialog
        // and confirms it.
        nick.findViewById(R.id.left_iv).performClick();
        confirmLeaving(nick);
        UpdateSignActivity sign = Robolectric.buildActivity(UpdateSignActivity.class).setup().get();
        ((EditText) sign.findViewById(R.id.edit_sign)).setText("天天开心");
        // The hardware back key reaches the signature editor through dispatchKeyEvent and asks the
        // same way.
        sign.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirmLeaving(sign);
    }

    /** The nickname field stops at 16 width units (FilterUtils: a Chinese character counts 2), set or typed. */
    @Test
    public void nicknameStopsAtSixteenUnits() throws Exception {
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class).setup().get();
        EditText name = nick.findViewById(R.id.edit_nickname);
        // "a" counts 1 and each Chinese character 2: "a" plus seven characters makes 15, and the
        // eighth would make 17, so it is dropped.
        name.setText("a一二三四五六七八");
        assertEquals("a一二三四五六七", name.getText().toString());
        // Eight characters fill exactly 16 units, so appending a ninth is refused.
        name.setText("一二三四五六七八");
        name.getText().append("九");
        assertEquals("一二三四五六七八", name.getText().toString());
    }

    /** An empty square adds a photo: pick, square crop, /uploadPhoto; the added photo can be deleted. */
    @Test
    public void addPhoto() throws Exception {
        String uid = Jobs.newUser();
        seedPhotos(uid, 1);
        MineInfoActivity mine = openEditor();
        // With one photo seeded, slot 1 is empty, so picking adds a photo; crop then answers both
        // the gallery and the crop screen.
        slotAction(mine, 1, R.id.tv_action_pick);
        crop(mine);
        Jobs.awaitToast("添加成功");
        assertEquals(2, photos(uid).size());
        // The dialog shown during the upload must close first, so that slotAction's
        // getLatestDialog finds the new action sheet.
        Jobs.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
        slotAction(mine, 1, R.id.tv_action_delete);
        Jobs.awaitToast("已删除");
        assertEquals(1, photos(uid).size());
    }

    /** The photo wall on a newly opened screen: a full square replaces its photo through /common/uploadFile. */
    @Test
    public void replacePhoto() throws Exception {
        String uid = Jobs.newUser();
        seedPhotos(uid, 2);
        JsonArray before = photos(uid);
        MineInfoActivity mine = openEditor();
        // With two photos seeded, slot 1 is full, so picking replaces it: the photoId stays the
        // same and the url changes.
        slotAction(mine, 1, R.id.tv_action_pick);
        crop(mine);
        Jobs.awaitToast("替换成功");
        JsonArray after = photos(uid);
        assertEquals(2, after.size());
        assertEquals(field(before, 1, "photoId"), field(after, 1, "photoId"));
        assertNotEquals(field(before, 1, "url"), field(after, 1, "url"));
    }

    /** The avatar (slot 0) cannot be deleted; two deletions in a row remove the photos shown. */
    @Test
    public void deletePhotos() throws Exception {
        String uid = Jobs.newUser();
        seedPhotos(uid, 3);
        String avatar = field(photos(uid), 0, "photoId");
        MineInfoActivity mine = openEditor();
        // Slot 0 holds the avatar; deleting it is refused at once with a toast and no server call
        // to wait for.
        slotAction(mine, 0, R.id.tv_action_delete);
        assertEquals("头像不能删除", ShadowToast.getTextOfLatestToast());
        // The second delete on slot 1 removes the photo shown there after the first deletion,
        // leaving only the avatar.
        slotAction(mine, 1, R.id.tv_action_delete);
        Jobs.awaitToast("已删除");
        ShadowToast.reset();
        slotAction(mine, 1, R.id.tv_action_delete);
        Jobs.awaitToast("已删除");
        JsonArray left = photos(uid);
        assertEquals(1, left.size());
        assertEquals(avatar, field(left, 0, "photoId"));
    }

    /** pickImage for a type other than 1 first shows the PickerPopuWindow at the view, whose choice opens the picker. */
    @Test
    public void pickImageShowsPickerFirst() throws Exception {
        Jobs.newUser();
        MineInfoActivity mine = openEditor();
        // Type 0 is not 1, so the picker popup is shown at the photo wall instead of the gallery
        // opening directly.
        mine.pickImage(0, false, mine.findViewById(R.id.drag_square), 0);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        // The popup's choice closes it and starts the gallery with ACTION_GET_CONTENT.
        picker.getContentView().findViewById(R.id.tv_pick_delete).performClick();
        assertFalse(picker.isShowing());
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(mine).getNextStartedActivity().getAction());
    }

    /** Typing over selected text counts only the text that stays: "中" replaces sixteen selected letters. */
    @Test
    public void nicknameReplacesSelection() throws Exception {
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class).setup().get();
        EditText name = nick.findViewById(R.id.edit_nickname);
        name.setText("abcdefghijklmnop");
        // Sixteen letters fill the limit; replacing all of them counts only the 2 units of the new
        // character, so it is accepted.
        name.getText().replace(0, 16, "中");
        assertEquals("中", name.getText().toString());
    }

    /** The date picker made with the one-argument constructor shows. */
    @Test
    public void dateDialogShows() throws Exception {
        // A plain Activity is enough to host the dialog built with the one-argument constructor.
        DateDialog dialog = new DateDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        assertTrue(dialog.isShowing());
    }

    private static MineInfoActivity openEditor() throws Exception {
        // The nickname row fills in only after the editor's profile request answers, so later taps
        // see loaded values.
        final MineInfoActivity mine = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        Jobs.await(() -> !value(mine, R.id.linear_nickName).isEmpty());
        return mine;
    }

    /**
     * Opens the screen a row starts and returns it built from that intent.
     */
    private static <T extends Activity> T open(Activity from, int row, Class<T> type) throws Exception {
        from.findViewById(row).performClick();
        return Jobs.next(from, type);
    }

    /** Taps a row of MineInfoActivity and the given entry of the popup it shows. */
    private static void choose(Activity mine, int row, String entry) {
        // The popup is found through the application shadow, as the latest popup shown.
        mine.findViewById(row).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_update_user);
        int i = 0;
        // Searches the adapter for the exact entry text, then clicks that position; the item
        // listener must close the popup.
        while (!entry.equals(list.getAdapter().getItem(i))) {
            i++;
        }
        list.performItemClick(null, i, i);
        assertFalse(popup.isShowing());
    }

    private static void chooseInList(final JobActivity editor, int position) throws Exception {
        final ListView list = editor.findViewById(R.id.lv_job);
        // The list fills from the server, so the wait makes sure the position exists before
        // clicking it.
        Jobs.await(() -> list.getAdapter().getCount() > position);
        ShadowToast.reset();
        // One click saves at once: the editor toasts success and finishes with no save button.
        list.performItemClick(null, position, position);
        Jobs.awaitToast("修改成功");
        assertTrue(editor.isFinishing());
    }

    private static void save(Activity editor, int button) throws Exception {
        // Resets toasts so only this save's success toast can end the wait, then requires the
        // editor to close.
        ShadowToast.reset();
        editor.findViewById(button).performClick();
        Jobs.awaitToast("修改成功");
        assertTrue(editor.isFinishing());
    }

    private static void refused(Activity editor, String message) {
        // The refusal toast must come straight from the click, before any request, and the editor
        // stays open.
        editor.findViewById(R.id.right_tv).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    private static void confirmLeaving(Activity editor) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog asks whether to abandon the edit; the editor stays open until the confirm
        // button is clicked.
        assertEquals("确定放弃此次编辑？", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertFalse(editor.isFinishing());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(editor.isFinishing());
    }

    /** Taps a square of the photo wall, then an action of the sheet it opens. */
    private static void slotAction(MineInfoActivity mine, int slot, int action) {
        ((ViewGroup) mine.findViewById(R.id.drag_square)).getChildAt(slot).performClick();
        // The tap opens an action sheet as a dialog, and the action is clicked inside the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
    }

    /** Answers the gallery with an image, then the square crop with the cropped file. */
    private static void crop(Activity activity) throws Exception {
        // Writes a real PNG as the gallery pick and returns its file URI; the app then starts a
        // 1:1 crop whose output URI gets a PNG written to it before the crop result is returned.
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(activity.getCacheDir(), "picked.png");
        write(picked);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(1, crop.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.getIntExtra("aspect_y", 0));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(output.getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4×4 bitmap compressed to PNG gives real image bytes for uploads and files.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
    }

    private static void seedPhotos(String uid, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each upload uses sort "1"; the first photo uploaded ends up in slot 0, the avatar,
            // as deletePhotos relies on.
            Jobs.upload("/uploadPhoto", png(), "uid", uid, "sort", "1");
        }
    }

    private static JsonArray photos(String uid) throws Exception {
        // The server's public photo list, in the order whose index 0 is the avatar.
        return Jobs.post("/userInfo", "uid", uid).getAsJsonObject("res").getAsJsonArray("publicPhotoList");
    }

    private static String field(JsonArray photos, int i, String name) {
        return photos.get(i).getAsJsonObject().get(name).getAsString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The value (right) text of a LinearView row. */
    private static String value(Activity a, int id) {
        // getTextView(false) is the row's value text on the right, as opposed to the label.
        return ((LinearView) a.findViewById(id)).getTextView(false).getText().toString();
    }

    /** The left text of a LinearView row. */
    private static String label(Activity a, int id) {
        // getTextView(true) is the row's left text, which for rows like job and address holds the
        // whole "label:  value" line.
        return ((LinearView) a.findViewById(id)).getTextView(true).getText().toString();
    }
}
