/*
 * A loading dialog styled by R.style.LoadingDialog that shows the CircularProgressBar from
 * loading_dialog_waitingdots. It ignores touches outside and takes an optional cancel listener.
 */
package com.rennovia.dailyflash.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.github.obsessive.library.progress.CircularProgressBar;
import com.rennovia.dailyflash.R;

public class LoadingDialogForWDots extends Dialog {

    /**
     * 加载动画的点
     */
    public CircularProgressBar dots;

    public LoadingDialogForWDots(Context context, DialogInterface.OnCancelListener cancleListener) {
        this(context);
        setOnCancelListener(cancleListener);
    }

    public LoadingDialogForWDots(Context context) {
        super(context, R.style.LoadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog_waitingdots);
        setCanceledOnTouchOutside(false);
        // dots stays null until onCreate runs, which Dialog does on the first show() or create(),
        // so read it only after that.
        this.dots = (CircularProgressBar) findViewById(R.id.loading_progress);
    }
}
