package com.rennovia.dailyflash.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rennovia.dailyflash.R;

/**
 * Shown from the sex row of MineInfoActivity. The sex is chosen once at registration
 * (UpdateSixActivity warns that it cannot be changed later) and the server offers no way to edit
 * it, so this dialog only says so; its single button dismisses it.
 */
public class SexDialog extends Dialog {

    private Context context;

    /**
     * The context must be an Activity or the cast throws ClassCastException.
     */
    public SexDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sex);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_sex);
        findViewById(R.id.tv_sex_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 70% of the display width, as CancelDialog does; ll's parent is the window's FrameLayout.
        ll.setLayoutParams(new FrameLayout.LayoutParams((int) (((Activity) context).getWindowManager()
                .getDefaultDisplay().getWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
