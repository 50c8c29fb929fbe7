package com.rennovia.dailyflash;

import android.app.Activity;

import com.rennovia.dailyflash.ui.activity.ChooseLoginActivity;
import com.rennovia.dailyflash.ui.activity.MainActivity;
import com.rennovia.dailyflash.ui.activity.SplashActivity;
import com.rennovia.dailyflash.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** Issue 6: launch, login and first-time registration. */
@RunWith(RobolectricTestRunner.class)
public class LaunchLoginTest {

    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    /** J1: the splash routes by the stored user id after its delay, and finishes. */
    @Test
    public void splashOpensLoginChoiceOrHome() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Jobs.next(splash, ChooseLoginActivity.class);
        assertTrue(splash.isFinishing());

        PreferencesUtils.put(RuntimeEnvironment.getApplication(), "userId", "10001");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Jobs.next(splash, MainActivity.class);
    }
}
