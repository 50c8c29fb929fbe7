package com.rennovia.dailyflash.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.rennovia.dailyflash.R;

/**
 * Bottom sheet for getting a photo: take a photo (confirm), pick one from the gallery (middle) or
 * cancel. Cancel dismisses; the other two only run their listeners, read at tap time, which
 * dismiss the sheet themselves.
 */
public class BottomMenuDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener confirmListener;
    private View.OnClickListener middleListener;

    public BottomMenuDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    /**
     * 拍照
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * 从相册选择
     */
    public void setMiddleListener(View.OnClickListener middleListener) {
        this.middleListener = middleListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_menu);
        findViewById(R.id.tv_menu_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_menu_pick_photo).setOnClickListener(this);
        findViewById(R.id.tv_menu_cancel).setOnClickListener(this);
        // Full width, pinned to the bottom, as BottomShareDialog does.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu_take_photo:
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                break;
            case R.id.tv_menu_pick_photo:
                if (middleListener != null) {
                    middleListener.onClick(v);
                }
                break;
            case R.id.tv_menu_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
