/*
 * Shows the splash layout for one second, then opens MainActivity if a userId is saved or
 * ChooseLoginActivity if not, and closes itself; the back key is ignored during the wait.
 */
package com.rennovia.dailyflash.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.SkipActivity;

public class SplashActivity extends BaseActivity {

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to be called before this, or Android throws once content has
        // been set.
        setContentView(R.layout.activity_splash);
        initData();
        onListener();


    }

    @Override
    public void initData() {
        userId = (String) PreferencesUtils.get(this, "userId", "");
        // The choice is made when the runnable fires on the main thread, 1000 ms after the post.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null or empty stored userId counts as signed out.
                if (userId != null && !"".equals(userId)) {
                    SkipActivity.invokeActivity(SplashActivity.this, MainActivity.class, "", "", 0);
                } else {
                    SkipActivity.invokeActivity(SplashActivity.this, ChooseLoginActivity.class, "", "", 0);
                }

                // Finishing keeps the splash off the back stack, so pressing back on the next
                // screen does not return here.
                finish();

            }
        }, 1000);
    }

    @Override
    protected void onListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back stops the user from leaving during the delay; other keys get the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
