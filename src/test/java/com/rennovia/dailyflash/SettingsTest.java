/*
 * Robolectric tests that drive the settings screen and the screens it opens (cache, push toggle,
 * feedback, about, share sheet, log-out and account binding) by clicking views and checking texts,
 * toasts, dialogs and started activities. Each test builds a screen with
 * Robolectric.buildActivity(...).setup(), follows a click to the next screen with Jobs.next, and
 * waits for results that arrive later with Jobs.await or Jobs.awaitToast. Server state is prepared
 * and read back through Jobs.post; bindings() returns the "res" object of /findBindingNumList,
 * read here under the keys "mobile", "wechat" and "qq". The screens act for the user stored in the
 * "userId" preference, which signIn writes or a test sets directly, and phone() supplies random
 * 11-digit numbers.
 */
package com.rennovia.dailyflash;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.rennovia.dailyflash.server.FakeServer;
import com.rennovia.dailyflash.service.MediaService;
import com.rennovia.dailyflash.ui.activity.AboutActivity;
import com.rennovia.dailyflash.ui.activity.ChooseLoginActivity;
import com.rennovia.dailyflash.ui.activity.FanKuiActivity;
import com.rennovia.dailyflash.ui.activity.LoginActivity;
import com.rennovia.dailyflash.ui.activity.PlushActivity;
import com.rennovia.dailyflash.ui.activity.SettingActivity;
import com.rennovia.dailyflash.ui.activity.UpdatePhoneActivity;
import com.rennovia.dailyflash.ui.activity.WebViewActivity;
import com.rennovia.dailyflash.ui.activity.ZhangHuAndSafeActivity;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.widgets.BottomShareDialog;
import com.rennovia.dailyflash.widgets.LinearView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, feedback, log-out, account and security. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application shared by every test for the cache folder, the preferences, the
     * clipboard and service start and stop records.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any screen being built.
        Jobs.server();
    }

    /** The cache row shows the size of the app's folder, and clears it after confirming. */
    @Test
    public void cacheRowShowsSizeAndClears() throws Exception {
        // The file sits in a folder named after the package inside the cache directory, which is
        // the folder the row is expected to measure.
        File file = new File(app.getCacheDir(), app.getPackageName() + "/img/a.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 zero bytes are 2048 / 1024 = 2 KB, which is the "2KB" the row must read.
            out.write(new byte[2048]);
        }
        LinearView cache = settings().findViewById(R.id.linear_five);
        assertEquals("清除缓存", text(cache.getTextView(true)));
        assertEquals("2KB", text(cache.getTextView(false)));

        cache.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认清除缓存?", text(confirm.findViewById(R.id.title)));
        confirm.findViewById(R.id.btn_confirm).performClick();
        // Clearing reports through a toast that is waited for, so the checks on the file and the
        // label come only after it appears.
        Jobs.awaitToast("清除完成");
        assertFalse(file.exists());
        // After clearing, the row's size is expected to be refreshed in place without rebuilding
        // the screen.
        assertEquals("0B", text(cache.getTextView(false)));
    }

    /** An empty cache ("0B") asks nothing. */
    @Test
    public void emptyCacheSkipsTheDialog() throws Exception {
        LinearView cache = settings().findViewById(R.id.linear_five);
        // Nothing is written to the cache in this test, so the row starts at "0B".
        assertEquals("0B", text(cache.getTextView(false)));
        cache.performClick();
        // No dialog at all means the tap did nothing visible.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** 推送 opens PlushActivity, whose toggle flips on each tap. */
    @Test
    public void pushToggleFlips() throws Exception {
        SettingActivity settings = settings();
        LinearView row = settings.findViewById(R.id.linear_tuisong);
        assertEquals("推送设置", text(row.getTextView(true)));
        row.performClick();
        PlushActivity push = Jobs.next(settings, PlushActivity.class);
        ImageView toggle = ((LinearView) push.findViewById(R.id.open)).getImageView(false);
        // The toggle starts selected, so the two taps must go off and then back on.
        assertTrue(toggle.isSelected());
        toggle.performClick();
        assertFalse(toggle.isSelected());
        toggle.performClick();
        assertTrue(toggle.isSelected());
    }

    /** Feedback is counted, confirmed in a LiveDialog and sent to /feedback. */
    @Test
    public void feedbackIsSentAfterConfirming() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.linear_bangzhu).performClick();
        FanKuiActivity feedback = Jobs.next(settings, FanKuiActivity.class);
        ((EditText) feedback.findViewById(R.id.edit_fankui)).setText("希望能加上歌词");
        // The typed text has 7 characters, so the counter reads 7 out of the 1000 limit.
        assertEquals("7/1000", text(feedback.findViewById(R.id.et_count)));
        ((EditText) feedback.findViewById(R.id.edit_phone)).setText(phone());

        feedback.findViewById(R.id.right_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认要提交吗?", text(confirm.findViewById(R.id.tv_live_message)));
        confirm.findViewById(R.id.tv_live_right).performClick();
        Jobs.awaitToast("提交成功");
        // A successful submit closes the feedback screen.
        assertTrue(feedback.isFinishing());
    }

    /** Blank feedback leaves 提交 inert; a bad contact number is refused before sending. */
    @Test
    public void feedbackNeedsTextAndAValidPhone() throws Exception {
        FanKuiActivity feedback = Robolectric.buildActivity(FanKuiActivity.class).setup().get();
        EditText text = feedback.findViewById(R.id.edit_fankui);
        View submit = feedback.findViewById(R.id.right_tv);
        text.setText("好");
        // Text that becomes only spaces after real text was typed must still count as blank.
        text.setText("   ");
        submit.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        text.setText("好");
        ((EditText) feedback.findViewById(R.id.edit_phone)).setText("12345678901");
        submit.performClick();
        // The confirm dialog still appears, so the number is only checked after confirming, and
        // the refusal toast must keep the screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_live_right).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    /** 关于 shows the version Snackbar and opens the terms page. */
    @Test
    public void aboutShowsVersionAndTerms() throws Exception {
        SettingActivity settings = settings();
        LinearView row = settings.findViewById(R.id.linear_four);
        assertEquals("关于", text(row.getTextView(true)));
        row.performClick();
        AboutActivity about = Jobs.next(settings, AboutActivity.class);
        about.findViewById(R.id.linear_two).performClick();
        // The Snackbar is posted and shown through the main looper, so it must be run before the
        // view tree is searched.
        ShadowLooper.idleMainLooper();
        assertTrue(shows(about.getWindow().getDecorView(), "当前已是最新版本!"));

        about.findViewById(R.id.linear_one).performClick();
        // The result is unused; the call only requires that the terms row started a
        // WebViewActivity.
        Jobs.next(about, WebViewActivity.class);
    }

    /** The share sheet shares through the Umeng stand-in, which answers with an error. */
    @Test
    public void shareSheetSharesThroughUmeng() throws Exception {
        // With the package present, the share goes past the install check that produces the
        // install toasts in withoutClientsShareAndBindAreRefused.
        Jobs.install("com.tencent.mm");
        SettingActivity settings = settings();
        LinearView row = settings.findViewById(R.id.linear_share);
        assertEquals("分享给好友", text(row.getTextView(true)));
        row.performClick();
        final Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomShareDialog && sheet.isShowing());

        sheet.findViewById(R.id.weixin).performClick();
        // Choosing a target closes the sheet before the share result comes back.
        assertFalse(sheet.isShowing());
        Jobs.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                // The failure toast starts with "失败" and names the "WEIXIN" platform, so both
                // parts are matched rather than the whole text.
                return toast != null && toast.startsWith("失败") && toast.contains("WEIXIN");
            }
        });
        row.performClick();
        // The same sheet object is reused, so the test relies on the screen showing its existing
        // dialog again instead of creating a new one.
        sheet.findViewById(R.id.fuzhilianjie).performClick();
        assertEquals("复制链接成功!", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is read back as the first item of the primary clip.
        assertEquals("http://www.app.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Without the client app, neither a share nor a bind starts. */
    @Test
    public void withoutClientsShareAndBindAreRefused() throws Exception {
        String uid = Jobs.newUser(phone());
        SettingActivity settings = settings();
        settings.findViewById(R.id.linear_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.weixin).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.linear_share).performClick();
        // Again the earlier sheet reference is used after reopening, as for the copy-link tap
        // above.
        sheet.findViewById(R.id.qq).performClick();
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());

        ZhangHuAndSafeActivity account = account(settings);
        // bangding_img acts on the "wechat" binding and unbang_img on "qq", as their two install
        // toasts show.
        account.findViewById(R.id.bangding_img).performClick();
        assertEquals("当前手机没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        account.findViewById(R.id.unbang_img).performClick();
        assertEquals("当前手机没有安装QQ客户端", ShadowToast.getTextOfLatestToast());
        // No "status" in the "wechat" entry means no binding was recorded for the user.
        assertFalse(bindings(uid).getAsJsonObject("wechat").has("status"));
    }

    /** Log-out ends the session, closes the open screens, stops the music, opens the choice. */
    @Test
    public void logOutEndsTheSession() throws Exception {
        String uid = Jobs.newUser(phone());
        // A screen opened before settings, which log-out must close as well.
        Activity below = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Starting the media service gives log-out a running service whose stop can be checked.
        app.startService(new Intent(app, MediaService.class));
        SettingActivity settings = settings();
        settings.findViewById(R.id.btn_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认退出登录?", text(confirm.findViewById(R.id.title)));
        confirm.findViewById(R.id.btn_confirm).performClick();

        Jobs.next(settings, ChooseLoginActivity.class);
        // An empty "userId" means the stored session was removed.
        assertEquals("", PreferencesUtils.get(app, "userId", ""));
        assertTrue(settings.isFinishing() && below.isFinishing());
        assertEquals(MediaService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // the server's session ended: the phone is no longer the current login ("2")
        assertEquals("1", bindings(uid).getAsJsonObject("mobile").get("status").getAsString());
    }

    /** A log-out the server refuses shows its message and keeps the user. */
    @Test
    public void refusedLogOutKeepsTheUser() throws Exception {
        // An id the server does not know makes its log-out reply a refusal.
        PreferencesUtils.put(app, "userId", "no-such-user");
        SettingActivity settings = settings();
        settings.findViewById(R.id.btn_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Jobs.awaitToast("用户不存在");
        // The refused log-out must leave the stored id untouched.
        assertEquals("no-such-user", PreferencesUtils.get(app, "userId", ""));
        assertFalse(settings.isFinishing());
    }

    /** A bound phone shows masked, and is changed through UpdatePhoneActivity and LoginActivity. */
    @Test
    public void boundPhoneIsMaskedAndChanged() throws Exception {
        String phone = phone();
        String uid = Jobs.newUser(phone);
        ZhangHuAndSafeActivity account = account(settings());
        // The mask keeps the first 3 and the last 4 digits, so 13012345678 shows as 130****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(account.findViewById(R.id.tv_phone)));

        account.findViewById(R.id.linear_mobile).performClick();
        UpdatePhoneActivity update = Jobs.next(account, UpdatePhoneActivity.class);
        assertEquals("当前绑定手机号：" + phone.substring(0, 3) + "****" + phone.substring(7),
                text(update.findViewById(R.id.phone)));
        String newPhone = phone();
        // The bound phone's code goes on with the new one; a wrong one is refused.
        String sent = codeOfBoundPhone(update, phone);
        // The code is chosen to differ from the one sent: "000000" gives "000001", anything else
        // gives "000000". The update screen still finishes, so the wrong code is only refused when
        // the new number is bound from LoginActivity.
        LoginActivity login = Jobs.next(changePhone(update, sent.equals("000000") ? "000001" : "000000"), LoginActivity.class);
        bindPhone(login, newPhone, "验证码错误");
        assertFalse(login.isFinishing());
        // After the refusal the server still lists the old number as the mobile login.
        assertEquals(phone, bindings(uid).getAsJsonObject("mobile").get("loginNo").getAsString());

        account.findViewById(R.id.linear_mobile).performClick();
        update = Jobs.next(account, UpdatePhoneActivity.class);
        // Second attempt with the code actually sent, so the binding must succeed.
        login = Jobs.next(changePhone(update, codeOfBoundPhone(update, phone)), LoginActivity.class);
        bindPhone(login, newPhone, "绑定成功");
        assertTrue(login.isFinishing());
        assertEquals(newPhone, bindings(uid).getAsJsonObject("mobile").get("loginNo").getAsString());
    }

    /** With no binding state (its request refused), a tapped row does nothing. */
    @Test
    public void rowsWaitForTheState() throws Exception {
        PreferencesUtils.put(app, "userId", "no-such-user");
        ZhangHuAndSafeActivity account = Robolectric.buildActivity(ZhangHuAndSafeActivity.class).setup().get();
        // Waits until Jobs has an answer recorded for the binding-list path, then runs the main
        // looper so the refused reply reaches the screen before the rows are tapped.
        Jobs.await(() -> Jobs.answer("/findBindingNumList") != null);
        ShadowLooper.idleMainLooper();
        account.findViewById(R.id.linear_mobile).performClick();
        account.findViewById(R.id.bangding_img).performClick();
        account.findViewById(R.id.unbang_img).performClick();
        // None of the three taps may start any activity while there is no binding state.
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    /** An unbound phone reads 未绑定 and is bound through LoginActivity type "1". */
    @Test
    public void unboundPhoneIsBoundThroughLogin() throws Exception {
        // A user created through a third-party login has no phone number bound, so the row reads
        // 未绑定.
        String uid = loginByThird("qq");
        ZhangHuAndSafeActivity account = account(settings());
        assertEquals("未绑定", text(account.findViewById(R.id.tv_phone)));

        account.findViewById(R.id.linear_mobile).performClick();
        LoginActivity login = Jobs.next(account, LoginActivity.class);
        // The hidden header and the 提交 label show that LoginActivity opened in binding mode, not
        // as a login.
        assertEquals(View.GONE, login.findViewById(R.id.header).getVisibility());
        assertEquals("提交", text(login.findViewById(R.id.btn_login)));
        String phone = phone();
        bindPhone(login, phone, "绑定成功");
        assertTrue(login.isFinishing());
        assertEquals(phone, bindings(uid).getAsJsonObject("mobile").get("loginNo").getAsString());
        // Back in front, the screen shows the new binding.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(account);
        String masked = phone.substring(0, 3) + "****" + phone.substring(7);
        Jobs.await(() -> masked.equals(text(account.findViewById(R.id.tv_phone))));
    }

    /** Binding WeChat or QQ goes through the Umeng stand-in, whose authorisation fails. */
    @Test
    public void thirdPartyBindGoesThroughUmeng() throws Exception {
        Jobs.install("com.tencent.mm");
        Jobs.install("com.tencent.mobileqq");
        String uid = Jobs.newUser(phone());
        ZhangHuAndSafeActivity account = account(settings());
        account.findViewById(R.id.bangding_img).performClick();
        Jobs.awaitToast("授权失败!");
        // Both taps produce the same toast text, so the first one is cleared to make the second
        // wait real.
        ShadowToast.reset();
        account.findViewById(R.id.unbang_img).performClick();
        Jobs.awaitToast("授权失败!");
        assertFalse(bindings(uid).getAsJsonObject("qq").has("status"));
    }

    /** A bound account is unbound with type "0"; the one of the current login cannot be. */
    @Test
    public void boundAccountIsUnbound() throws Exception {
        String uid = loginByThird("wechat");
        // Binds a "qq" account to the user logged in by "wechat" (type "1"), so one row is the
        // current login and the other can be unbound.
        Jobs.post("/operateBindingNum", "uid", uid, "loginNo", "qq" + phone(), "loginType", "qq", "type", "1");
        ZhangHuAndSafeActivity account = account(settings());
        account.findViewById(R.id.bangding_img).performClick();
        // Refusing the current login's binding is immediate, so the toast is read at once rather
        // than waited for.
        assertEquals("当前账号已登录，不可解绑", ShadowToast.getTextOfLatestToast());

        account.findViewById(R.id.unbang_img).performClick();
        Jobs.awaitToast("解绑成功");
        assertFalse(bindings(uid).getAsJsonObject("qq").has("status"));
    }

    // ---- helpers ----

    private SettingActivity settings() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Opens 账号与安全 from the settings' first row and waits for the binding state. */
    private ZhangHuAndSafeActivity account(SettingActivity settings) throws Exception {
        // The settings' first row opens the account screen.
        settings.findViewById(R.id.linear_one).performClick();
        final ZhangHuAndSafeActivity account = Jobs.next(settings, ZhangHuAndSafeActivity.class);
        Jobs.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The phone label stays empty until the binding state arrives and then holds
                // either a masked number or 未绑定, so any text means the state has loaded.
                return !text(account.findViewById(R.id.tv_phone)).isEmpty();
            }
        });
        return account;
    }

    /** Asks a code for the number in the binding screen, types the code it was sent, submits and awaits the toast. */
    private void bindPhone(LoginActivity login, String phone, String toast) throws Exception {
        ((EditText) login.findViewById(R.id.tv_phone)).setText(phone);
        // Clears older toasts so that the wait below cannot be met by an earlier "获取验证码成功", such
        // as the one from codeOfBoundPhone in the same test.
        ShadowToast.reset();
        login.findViewById(R.id.btn_yanzhengma).performClick();
        Jobs.awaitToast("获取验证码成功");
        ((EditText) login.findViewById(R.id.edit_password)).setText(FakeServer.sentCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        Jobs.awaitToast(toast);
    }

    /** Asks a code for the bound phone in UpdatePhoneActivity; returns the code it was sent. */
    private static String codeOfBoundPhone(UpdatePhoneActivity update, String phone) throws Exception {
        // Cleared for the same reason as in bindPhone: the success text repeats across calls.
        ShadowToast.reset();
        update.findViewById(R.id.btn_code).performClick();
        Jobs.awaitToast("获取验证码成功");
        return FakeServer.sentCode(phone);
    }

    /** Types the code in UpdatePhoneActivity and goes on; returns the finished screen. */
    private static UpdatePhoneActivity changePhone(UpdatePhoneActivity update, String code) {
        ((EditText) update.findViewById(R.id.et_code)).setText(code);
        update.findViewById(R.id.update_phone).performClick();
        // The update screen finishes whether or not the code is right, which is what lets
        // boundPhoneIsMaskedAndChanged reach LoginActivity with a wrong code.
        assertTrue(update.isFinishing());
        return update;
    }

    private String loginByThird(String type) throws Exception {
        // The third-party number joins the type with a random phone, for example "qq13000000042",
        // and the reply's uid becomes the current user.
        return signIn(Jobs.post("/login", "mode", "third", "thirdNo", type + phone(), "thirdType", type, "nickName", "n"));
    }

    private String signIn(JsonObject reply) {
        // The new user's id is read from the reply's "res" object and stored so that every screen
        // built after this acts for that user.
        String uid = reply.getAsJsonObject("res").get("uid").getAsString();
        PreferencesUtils.put(app, "userId", uid);
        return uid;
    }

    private JsonObject bindings(String uid) throws Exception {
        // The binding lists are read straight from the server, so the checks do not depend on what
        // any screen displays.
        return Jobs.post("/findBindingNumList", "uid", uid).getAsJsonObject("res");
    }



    private static String phone() {
        // nextInt gives 0 to 999999999, padded to 9 digits after "13", so 42 becomes
        // "13000000042", always 11 digits.
        return "13" + String.format("%09d", new Random().nextInt(1000000000));
    }

    private static String text(View view) {
        // Fails with ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    private static boolean shows(View view, String text) {
        // isShown also requires every ancestor to be visible, so text in a hidden branch does not
        // count.
        if (view instanceof TextView && text.equals(text(view)) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // Depth-first search through the children, stopping at the first match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
