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

/**
 * Prompt with a title, a message and two buttons: the left one shows the cancel text, the right
 * one the confirm text. Neither button dismisses by itself; each runs the listener set for it,
 * read at tap time, so the listener decides whether to dismiss.
 */
public class LiveDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String title;
    private String confirm;
    private String cancel;
    private String message;
    private View.OnClickListener leftLinstener;
    private View.OnClickListener rightLinstener;

    /**
     * The context must be an Activity or the cast throws ClassCastException.
     */
    public LiveDialog(Context context, int theme, String title, String confirm, String cancel, String message) {
        super(context, theme);
        this.context = context;
        this.title = title;
        this.confirm = confirm;
        this.cancel = cancel;
        this.message = message;
    }

    public void setLeftLinstener(View.OnClickListener leftLinstener) {
        this.leftLinstener = leftLinstener;
    }

    public void setRightLinstener(View.OnClickListener rightLinstener) {
        this.rightLinstener = rightLinstener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_live);
        ((TextView) findViewById(R.id.tv_live_title)).setText(title);
        ((TextView) findViewById(R.id.tv_live_message)).setText(message);
        TextView left = (TextView) findViewById(R.id.tv_live_left);
        TextView right = (TextView) findViewById(R.id.tv_live_right);
        left.setText(cancel);
        right.setText(confirm);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        // 70% of the display width, as CancelDialog does; ll's parent is the window's FrameLayout.
        ll.setLayoutParams(new FrameLayout.LayoutParams((int) (((Activity) context).getWindowManager()
                .getDefaultDisplay().getWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_live_left:
                if (leftLinstener != null) {
                    leftLinstener.onClick(v);
                }
                break;
            case R.id.tv_live_right:
                if (rightLinstener != null) {
                    rightLinstener.onClick(v);
                }
                break;
            default:
                break;
        }
    }
}
