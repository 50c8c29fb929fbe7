/*
 * Shows a non-cancelable message dialog from R.layout.dialog_cancel. Its cancel button dismisses
 * it, and its confirm button runs the listener given to setBtnConfirm. That listener is attached
 * once in onCreate, so it must be set before the dialog is first shown. Confirming does not
 * dismiss the dialog by itself.
 */
package com.rennovia.dailyflash.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennovia.dailyflash.R;

public class CancelDialog extends Dialog {

    private static final String TAG = "CityDialog";
    private Context context;
    private TextView title;
    private TextView btnCancel;
    private TextView btnConfirm;
    private LinearLayout ll;
    private View.OnClickListener btnConfirmLinstener;

    public View.OnClickListener getBtnConfirm() {
        return btnConfirmLinstener;
    }

    public void setBtnConfirm(View.OnClickListener btnConfirm) {
        this.btnConfirmLinstener = btnConfirm;
    }


    private int screenWidth;
    private String content;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException here.
     */
    public CancelDialog(Context context, int theme, String content) {
        super(context, theme);
        this.context = context;
        this.content = content;
        WindowManager wm = ((Activity) context).getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancel);
        // With cancelable false, the back key does not close the dialog, so the two buttons are
        // the ways out.
        setCancelable(false);
        ll = (LinearLayout) findViewById(R.id.ll);
        title = (TextView) findViewById(R.id.title);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        title.setText(content);


        // The root is sized to 70% of the display width, truncated to int; on a 1080 px wide
        // display that is 756 px.
        ll.setLayoutParams(new FrameLayout.LayoutParams((int) (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(getBtnConfirm());

    }

}
