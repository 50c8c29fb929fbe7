/*
 * Shows a full-width share sheet at the bottom of the screen, with six text targets and a close
 * icon from R.layout.share_dialog. onCreate routes every click to onClick. onClick matches the
 * view id to the listener the caller registered through the setters, and a target with no listener
 * does nothing when tapped. Listeners are read at click time, so they can be set before or after
 * the dialog is shown. The close icon dismisses the dialog, and so does any touch that the
 * dialog's views leave unhandled.
 */
package com.rennovia.dailyflash.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennovia.dailyflash.R;

public class BottomShareDialog extends Dialog implements View.OnClickListener {

    private ImageView close;

    /**
     * Looked up in onCreate; they stay null until the dialog is first created.
     */
    private TextView pengyouquan, weixin, qq_kongjian, weibo, qq, fuzhilianjie;


    private boolean isFriend;

    /**
     * Each listener defaults to null, and onClick checks for null before delegating, so an unset
     * target is a no-op.
     */
    private View.OnClickListener weixinListener;
    private View.OnClickListener qqListener;
    private View.OnClickListener weiboListener;
    private View.OnClickListener pyqListener;
    private View.OnClickListener qq_kongjianListener;
    private View.OnClickListener fuzhilianjieListener;
    public View.OnClickListener getFuzhilianjieListener() {
        return fuzhilianjieListener;
    }

    public void setFuzhilianjieListener(View.OnClickListener fuzhilianjieListener) {
        this.fuzhilianjieListener = fuzhilianjieListener;
    }



    public View.OnClickListener getQqListener() {
        return qqListener;
    }

    public void setQqListener(View.OnClickListener qqListener) {
        this.qqListener = qqListener;
    }

    public View.OnClickListener getWeiboListener() {
        return weiboListener;
    }

    public void setWeiboListener(View.OnClickListener weiboListener) {
        this.weiboListener = weiboListener;
    }

    public View.OnClickListener getQq_kongjianListener() {
        return qq_kongjianListener;
    }

    public void setQq_kongjianListener(View.OnClickListener qq_kongjianListener) {
        this.qq_kongjianListener = qq_kongjianListener;
    }

    public View.OnClickListener getWeixinListener() {
        return weixinListener;
    }

    public void setWeixinListener(View.OnClickListener weixinListener) {
        this.weixinListener = weixinListener;
    }

    public View.OnClickListener getPengyouquanListener() {
        return pyqListener;
    }

    public void setPengyouquanListener(View.OnClickListener pengyouquanListener) {
        this.pyqListener = pengyouquanListener;
    }
    public void setFriend(boolean friend){
        isFriend=friend;
    }

    /**
     * Uses R.style.CustomDialog; only the constructor taking an int uses the given style instead.
     */
    public BottomShareDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public BottomShareDialog(Context context, int dialog_custom) {
        super(context, dialog_custom);
    }

    public BottomShareDialog(Context context, String str_cancel, String str_submit) {
        super(context, R.style.CustomDialog);
    }

    public BottomShareDialog(Context context, String str_cancel, String msg, String str_submit) {
        super(context, R.style.CustomDialog);
    }

    public BottomShareDialog(Context context, String str_cancel, String msg, String str_submit, String str) {
        super(context, R.style.CustomDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_dialog);
        Window dialogWindow = getWindow();
        pengyouquan= (TextView) findViewById(R.id.pengyouquan);
        weixin=(TextView) findViewById(R.id.weixin);
        qq_kongjian=(TextView) findViewById(R.id.qq_kongjian);
        weibo=(TextView) findViewById(R.id.weibo);
        qq=(TextView) findViewById(R.id.qq);
        fuzhilianjie= (TextView) findViewById(R.id.fuzhilianjie);
        close=(ImageView) findViewById(R.id.close);
        pengyouquan.setOnClickListener(this);
        weixin.setOnClickListener(this);
        qq_kongjian.setOnClickListener(this);
        weibo.setOnClickListener(this);
        qq.setOnClickListener(this);
        fuzhilianjie.setOnClickListener(this);
        close.setOnClickListener(this);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The assignment leaves FLAG_DIM_BEHIND as the only window flag in these attributes, and
        // dimAmount 0.5 darkens the content behind the sheet by half.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        // Bottom gravity, a MATCH_PARENT width and a WRAP_CONTENT height make the window a
        // full-width strip whose height follows the layout.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
    }

    /**
     * Dialog calls this only for touches that no view in the window consumed, such as taps outside
     * the sheet or on its non-clickable parts. Every such touch dismisses the dialog and is
     * reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return true;
    }


    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored. The close case dismisses directly, while the share
        // cases do not dismiss and leave closing to their listener.
        switch (v.getId()) {
            case R.id.weixin:
                if (weixinListener != null) {
                    weixinListener.onClick(v);
                }
                break;
            case R.id.qq:
                if (qqListener != null) {
                    qqListener.onClick(v);
                }
                break;
            case R.id.weibo:
                if (weiboListener != null) {
                    weiboListener.onClick(v);
                }
                break;
            case R.id.pengyouquan:
                if (pyqListener != null) {
                    pyqListener.onClick(v);
                }
                break;
            case R.id.qq_kongjian:
                if (qq_kongjianListener != null) {
                    qq_kongjianListener.onClick(v);
                }
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.fuzhilianjie:
                if (fuzhilianjieListener != null) {
                    fuzhilianjieListener.onClick(v);
                }
                break;
        }
    }
}
