/*
 * Runs a 60-second countdown on a send-code button. startTimer disables the button and posts
 * timerRunnable each second, and each run lowers time by one. At 0 the button is re-enabled and
 * relabelled, and time is reset to 60. stopTimer ends the count at once.
 */
package com.rennovia.dailyflash.utils;

import android.os.Handler;
import android.widget.Button;

import com.rennovia.dailyflash.R;

public class CodeTimer {
    private int time = 60;  //60
    private Handler timerHandler;
    private Runnable timerRunnable;
    private Button codeTv;

    //按钮加倒计时
    public CodeTimer(Button codeTv) {
        this.codeTv = codeTv;
        initTimer();
    }

    private void initTimer() {
        // new Handler() binds to the Looper of the thread that builds the CodeTimer, so build it
        // on the UI thread.
        timerHandler = new Handler();
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                time--;
                if (time == 0) {
                    timerHandler.removeCallbacks(timerRunnable);
                    codeTv.setEnabled(true);
                    time = 60;
                    codeTv.setText("发验证码");
                    codeTv.setBackgroundResource(R.mipmap.code_button_press);

                } else {
                    codeTv.setText(time + "s");
                    codeTv.setBackgroundResource(R.mipmap.code_button_normal);
                    timerHandler.postDelayed(timerRunnable, 1000);  //1s
                }
            }
        };
    }

    public void startTimer() {
        codeTv.setEnabled(false);
        codeTv.setText(time + "s");
        codeTv.setBackgroundResource(R.mipmap.code_button_normal);
        // Removing first keeps a single pending chain. A restart mid-count resumes from the
        // current time, e.g. 42s, because time is not reset here.
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.postDelayed(timerRunnable, 1000);
    }

    public void stopTimer() {
        time = 60;
        codeTv.setEnabled(true);
        codeTv.setText("发验证码");
        timerHandler.removeCallbacks(timerRunnable);
    }
}
