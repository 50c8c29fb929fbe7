/*
 * Drives the launch, login and first-profile screens under Robolectric against the local server
 * that Jobs.server starts, checking which screen comes next, the toasts, the stored preferences
 * and what the server holds afterwards. Each test builds activities directly and clicks their
 * views. It waits with Jobs.await or Jobs.awaitToast while server answers arrive on other threads,
 * and follows started intents with Jobs.next. The private helpers at the end create users straight
 * through the server's HTTP endpoints and read the SMS code the server recorded. They also read
 * the "uid" and "userId" preferences that decide where the app routes. Preferences written earlier
 * in a test stay in place for its later steps, so the order of steps inside a test matters.
 */
package com.rennovia.dailyflash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennovia.dailyflash.app.Config;
import com.rennovia.dailyflash.server.FakeServer;
import com.rennovia.dailyflash.tools.CountryModel;
import com.rennovia.dailyflash.ui.activity.AboutActivity;
import com.rennovia.dailyflash.ui.activity.AgeActivity;
import com.rennovia.dailyflash.ui.activity.ChooseLoginActivity;
import com.rennovia.dailyflash.ui.activity.CountryActivity;
import com.rennovia.dailyflash.ui.activity.LoginActivity;
import com.rennovia.dailyflash.ui.activity.MainActivity;
import com.rennovia.dailyflash.ui.activity.SplashActivity;
import com.rennovia.dailyflash.ui.activity.UpdateSixActivity;
import com.rennovia.dailyflash.ui.activity.WebViewActivity;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.widgets.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, login and first-time registration. */
@RunWith(RobolectricTestRunner.class)
public class LaunchLoginTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so the server is up and Retrofit's platform class has been loaded
        // under the device VM name before any activity sends a request; the returned URL is not
        // needed here.
        Jobs.server();
    }

    /** The splash routes by the stored user id after its delay, and finishes. */
    @Test
    public void splashOpensLoginChoiceOrHome() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash routes from a delayed task; idling the main looper by one second runs it, and
        // with no "userId" stored yet it opens the login choice and finishes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Jobs.next(splash, ChooseLoginActivity.class);
        assertTrue(splash.isFinishing());

        // Only after the no-user path has been checked is a userId stored; the same splash then
        // goes home instead.
        PreferencesUtils.put(RuntimeEnvironment.getApplication(), "userId", "10001");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Jobs.next(splash, MainActivity.class);
    }

    /** A new number gets the server's code, logs in and goes on to the profile with its uid. */
    @Test
    public void phoneLoginOfNewUserOpensProfile() throws Exception {
        LoginActivity login = openLogin();
        Button codeButton = login.findViewById(R.id.btn_yanzhengma);
        ((EditText) login.findViewById(R.id.tv_phone)).setText(newMobile());
        // Before any click, the code button's background must have been created from the
        // pressed-style image resource.
        assertEquals(R.mipmap.code_button_press, shadowOf(codeButton.getBackground()).getCreatedFromResId());
        codeButton.performClick();
        // Once the server's answer arrives, the button shows a 60-second countdown and stays
        // disabled until it ends.
        Jobs.awaitToast("获取验证码成功");
        assertEquals("60s", codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());

        ((EditText) login.findViewById(R.id.edit_password)).setText(issuedCode(login));
        login.findViewById(R.id.btn_login).performClick();
        Jobs.next(login, AgeActivity.class);
        // Jobs.answer reads the login answer from the app's HTTP log; its uid must be the stored
        // "uid", while "userId" stays empty because this user goes on to profile setup rather than
        // home.
        assertEquals(Jobs.answer("/login").getAsJsonObject("res").get("uid").getAsString(), pref("uid"));
        assertEquals("", pref("userId"));
    }

    /** A user whose sex the server has goes home, with userId stored. */
    @Test
    public void phoneLoginOfKnownUserGoesHome() throws Exception {
        String mobile = newMobile();
        String uid = seedUser(mobile);
        // Giving the user a sex on the server is what sends the later login home instead of to
        // AgeActivity.
        Jobs.post("/updateUser", "uid", uid, "age", "30", "sex", "1");

        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.tv_phone)).setText(mobile);
        login.findViewById(R.id.btn_yanzhengma).performClick();
        Jobs.awaitToast("获取验证码成功");
        ((EditText) login.findViewById(R.id.edit_password)).setText(issuedCode(login));
        login.findViewById(R.id.btn_login).performClick();
        Jobs.next(login, MainActivity.class);
        assertEquals(uid, pref("userId"));
    }

    /**
     * Login checks: number and code are checked before any call; only the code the server issued
     * passes, the server refuses one it has since replaced, and the countdown frees the button.
     */
    @Test
    public void phoneLoginChecksNumberAndCode() throws Exception {
        LoginActivity login = openLogin();
        EditText phone = login.findViewById(R.id.tv_phone);
        EditText code = login.findViewById(R.id.edit_password);
        Button codeButton = login.findViewById(R.id.btn_yanzhengma);
        Button loginButton = login.findViewById(R.id.btn_login);
        String mobile = newMobile();

        // With no number typed, both buttons only toast a request for one, before any server call.
        assertToast("请输入手机号", codeButton);
        assertToast("请输入手机号", loginButton);
        // Changing the leading "13" to "12" gives an 11-digit number that both buttons reject as
        // malformed.
        phone.setText("12" + mobile.substring(2));
        assertToast("请输入正确的手机号", codeButton);
        assertToast("请输入正确的手机号", loginButton);
        phone.setText(mobile);
        assertToast("请输入验证码", loginButton);
        // A three-digit code is rejected locally before login is attempted.
        code.setText("123");
        assertToast("请输入正确的验证码", loginButton);

        codeButton.performClick();
        Jobs.awaitToast("获取验证码成功");
        // The server checks the code typed.
        String issued = issuedCode(login);
        // Any six-digit code other than the issued one: if the issued code happens to be "000000",
        // "000001" is typed instead, so the code always passes the local format check and is still
        // wrong.
        code.setText(issued.equals("000000") ? "000001" : "000000");
        loginButton.performClick();
        Jobs.awaitToast("登录失败");

        // awaitToast compares only the latest toast, so without this reset the earlier failure
        // toast would satisfy the next wait at once.
        ShadowToast.reset();
        // Requesting a fresh code replaces the one issued, so the earlier code typed next is
        // refused by the server.
        Jobs.post("/common/getMobileCode", "mobile", mobile, "type", "login");
        code.setText(issued);
        loginButton.performClick();
        Jobs.awaitToast("登录失败");
        // Neither refused login starts another screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // Idling 60 seconds runs the whole countdown, after which the button is enabled again with
        // its initial label.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(codeButton.isEnabled());
        assertEquals("发验证码", codeButton.getText().toString());
    }

    /**
     * WeChat and QQ without their client only say so; with it, the authorisation goes to the
     * Umeng stand-in, whose error answer leaves the screen as it was.
     */
    @Test
    public void thirdPartyLoginNeedsClientAndEndsInError() throws Exception {
        // With neither client package installed, each third-party button only toasts that the
        // client is missing.
        ChooseLoginActivity choose = Robolectric.buildActivity(ChooseLoginActivity.class).setup().get();
        assertToast("当前手机没有安装微信客户端", choose.findViewById(R.id.weixin));
        assertToast("当前手机没有安装QQ客户端", choose.findViewById(R.id.qq));

        // Jobs.install makes the package manager report both clients, so the clicks go on to
        // authorisation instead of toasting.
        Jobs.install("com.tencent.mm");
        Jobs.install("com.tencent.mobileqq");
        // Earlier toasts and started screens are cleared so the checks below see only what these
        // two clicks cause.
        ShadowToast.reset();
        shadowOf(choose).clearNextStartedActivities();
        choose.findViewById(R.id.weixin).performClick();
        choose.findViewById(R.id.qq).performClick();
        ShadowLooper.idleMainLooper();
        // The authorisation errors show up only in the log: no toast, no new screen, and the
        // choice screen stays open.
        assertTrue(logged("Umeng user info for WEIXIN is not available here"));
        assertTrue(logged("Umeng authorisation for QQ is not available here"));
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(choose).getNextStartedActivity());
        assertFalse(choose.isFinishing());
    }

    /** The wheel's age and the chosen sex are saved after the confirmation, then home. */
    @Test
    public void firstTimeProfileSavesAgeAndSex() throws Exception {
        // seedUser logs in without any screen, so the uid is stored as "uid" by hand before
        // AgeActivity is built.
        String uid = seedUser(newMobile());
        PreferencesUtils.put(RuntimeEnvironment.getApplication(), "uid", uid);
        AgeActivity age = Robolectric.buildActivity(AgeActivity.class).setup().get();
        WheelView wheel = age.findViewById(R.id.age_wv);
        // Idling lets the wheel lay out its rows, so the first child has a height to scroll by.
        ShadowLooper.idleMainLooper();
        // Scrolling by one row's height and releasing makes the wheel settle; after a second of
        // idling the shown age is "98".
        wheel.scrollTo(0, wheel.getChildAt(0).getHeight());
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("98", ((TextView) age.findViewById(R.id.tv_age)).getText().toString());

        age.findViewById(R.id.next_button).performClick();
        UpdateSixActivity six = Jobs.next(age, UpdateSixActivity.class);
        // AgeActivity finishes when it hands over to the sex screen.
        assertTrue(age.isFinishing());
        six.findViewById(R.id.btn_woman).performClick();
        six.findViewById(R.id.commit).performClick();
        // Commit only shows a confirmation dialog; its confirm button is what sends the save.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Jobs.awaitToast("保存成功");
        Jobs.next(six, MainActivity.class);
        assertEquals(uid, pref("userId"));
        // The profile is read back from the server: the wheel's "98" and sex "0" for the woman
        // button.
        JsonObject saved = Jobs.post("/findPersonMsg", "uid", uid).getAsJsonObject("res");
        assertEquals("98", saved.get("age").getAsString());
        assertEquals("0", saved.get("sex").getAsString());
    }

    /**
     * Defaults and refusals: cancel sends nothing; untouched, the first age and man are
     * saved; a refused save stays on the screen.
     */
    @Test
    public void profileDefaultsCancelAndRefusal() throws Exception {
        String uid = seedUser(newMobile());
        PreferencesUtils.put(RuntimeEnvironment.getApplication(), "uid", uid);
        AgeActivity age = Robolectric.buildActivity(AgeActivity.class).setup().get();
        // Next is clicked without touching the wheel, so the wheel's first age is carried on.
        age.findViewById(R.id.next_button).performClick();
        UpdateSixActivity six = Jobs.next(age, UpdateSixActivity.class);
        assertTrue(((RadioButton) six.findViewById(R.id.btn_man)).isChecked());
        six.findViewById(R.id.commit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without sending anything; the later confirm is the only save,
        // which the values read below prove.
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertFalse(confirm.isShowing());
        six.findViewById(R.id.commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Jobs.awaitToast("保存成功");
        shadowOf(six).clearNextStartedActivities();
        JsonObject saved = Jobs.post("/findPersonMsg", "uid", uid).getAsJsonObject("res");
        // Untouched, the saved age is "13" and the sex "1" for the preselected man button.
        assertEquals("13", saved.get("age").getAsString());
        assertEquals("1", saved.get("sex").getAsString());

        // "userId" is emptied again and a new sex screen is built from the same intent; this time
        // the save is refused, so it toasts failure, starts nothing and leaves "userId" empty.
        PreferencesUtils.put(RuntimeEnvironment.getApplication(), "userId", "");
        six = Robolectric.buildActivity(UpdateSixActivity.class, six.getIntent()).setup().get();
        six.findViewById(R.id.btn_woman).performClick();
        six.findViewById(R.id.commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Jobs.awaitToast("提交失败");
        assertNull(shadowOf(six).getNextStartedActivity());
        assertEquals("", pref("userId"));
    }

    /** The country list hands the picked name and code back; backing out keeps China. */
    @Test
    public void countryCodeComesBackFromList() throws Exception {
        LoginActivity login = openLogin();
        TextView name = login.findViewById(R.id.guo_name);
        TextView number = login.findViewById(R.id.qu_num);
        // The defaults are kept so the back-out path can be compared with them.
        String defaultName = name.getText().toString();
        String defaultNumber = number.getText().toString();

        login.findViewById(R.id.rl_guo).performClick();
        // The country list is started for a result; Robolectric does not pass results between
        // activities, so the test builds the list from this intent and hands its result back with
        // receiveResult.
        Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
        CountryActivity country = Robolectric.buildActivity(CountryActivity.class, asked).setup().get();
        // The back arrow leaves without a pick, and its result leaves both texts as they were.
        country.findViewById(R.id.left_iv).performClick();
        shadowOf(login).receiveResult(asked, shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());
        assertEquals(defaultName, name.getText().toString());
        assertEquals(defaultNumber, number.getText().toString());

        login.findViewById(R.id.rl_guo).performClick();
        asked = shadowOf(login).getNextStartedActivityForResult().intent;
        country = Robolectric.buildActivity(CountryActivity.class, asked).setup().get();
        ListView list = country.findViewById(R.id.lv_country);
        // Finds the row by its country name rather than by a position in the list.
        int pick = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if ("日本".equals(((CountryModel) list.getItemAtPosition(i)).countryName)) {
                pick = i;
            }
        }
        assertTrue(shadowOf(list).performItemClick(pick));
        assertTrue(country.isFinishing());
        shadowOf(login).receiveResult(asked, shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());
        assertEquals("日本", name.getText().toString());
        // Picking a row hands back both its name and its dialling code, and the list finishes.
        assertEquals("+81", number.getText().toString());
    }

    /** The terms span and About's first row open the server's terms page. */
    @Test
    public void termsOpenServerPage() throws Exception {
        ChooseLoginActivity choose = Robolectric.buildActivity(ChooseLoginActivity.class).setup().get();
        TextView terms = choose.findViewById(R.id.yinsi);
        Spanned text = (Spanned) terms.getText();
        // Takes the first clickable span and checks it covers exactly the terms title before
        // clicking it.
        ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("贴脸儿服务和隐私条款",
                text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        span.onClick(terms);
        WebViewActivity web = Jobs.next(choose, WebViewActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The terms page is loaded from the test server's base URL with JavaScript off, and
        // fetching it directly confirms it is the user agreement.
        assertEquals(Jobs.server() + "/userxieyi.html", url);
        assertFalse(((WebView) web.findViewById(R.id.webView)).getSettings().getJavaScriptEnabled());
        assertTrue(Jobs.get(url).contains("用户协议"));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.linear_one).performClick();
        web = Jobs.next(about, WebViewActivity.class);
        // About's first row loads Config.WEBVIEW_URL instead of the server page.
        assertEquals(Config.WEBVIEW_URL, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** ChooseLoginActivity with its permission prompt allowed, then its phone entry. */
    private static LoginActivity openLogin() throws Exception {
        ChooseLoginActivity choose = Robolectric.buildActivity(ChooseLoginActivity.class).setup().get();
        // The choice screen requests permissions when opened; allowing them also makes the
        // TelephonyManager shadow require READ_PHONE_STATE from then on.
        Jobs.allowRequestedPermissions(choose);
        choose.findViewById(R.id.phone).performClick();
        return Jobs.next(choose, LoginActivity.class);
    }

    /** A user the server knows by this number, logged in from the test; returns its uid. */
    private static String seedUser(String mobile) throws Exception {
        // Gets a code and logs in with the code the server recorded, without any screen, so no
        // preference is written.
        Jobs.post("/common/getMobileCode", "mobile", mobile, "type", "login");
        JsonObject login = Jobs.post("/login", "mobile", mobile, "password", FakeServer.sentCode(mobile), "mode", "mobile");
        return login.getAsJsonObject("res").get("uid").getAsString();
    }

    /** The code the server sent by SMS to the number typed in the login screen. */
    private static String issuedCode(LoginActivity login) {
        // The number is read back from the screen so the code looked up belongs to exactly the
        // number the app sent.
        return FakeServer.sentCode(((EditText) login.findViewById(R.id.tv_phone)).getText().toString());
    }

    private static String newMobile() {
        // "13" followed by nine zero-padded random digits: nextInt giving 42 yields "13000000042",
        // an 11-digit number the login screen accepts.
        return "13" + String.format("%09d", new Random().nextInt(1000000000));
    }

    private static String pref(String key) {
        // A key that was never stored reads as "", so an empty result means not stored.
        return (String) PreferencesUtils.get(RuntimeEnvironment.getApplication(), key, "");
    }

    private static void assertToast(String text, android.view.View view) {
        // Resetting first stops a leftover toast from passing; the toast must be shown by the
        // click itself, with no waiting.
        ShadowToast.reset();
        view.performClick();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static boolean logged(String message) {
        // Matches the exact message across the logs of every tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
