/*
 * Full-width pop-up shown at the bottom of a parent view, inflated from pop_clear with a clear
 * item and a cancel item. The constructor configures the window, then finds the views and binds
 * clicks. show dims the host activity to half opacity and dismiss restores full opacity, so both
 * act on the activity passed at construction. A tap on clear goes to the caller's listener; cancel
 * closes the window itself.
 */
package com.rennovia.dailyflash.widgets.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennovia.dailyflash.R;

public class ClearPopuWindow extends PopupWindow implements android.view.View.OnClickListener {

    private Context context;
    private View mainView;
    private TextView tv_clear;
    private TextView tv_cancel;
    private int charm = 0;
    private Activity activity;

    public final static String UPDATE_CHARM = "UPDATE_CHARM";


    /**
     * onClick reads this field at tap time, so the listener may be set before or after show; with
     * none set, tapping clear does nothing.
     */
    public void setClearListener(View.OnClickListener clearListener) {
        this.clearListener = clearListener;
    }

    private View.OnClickListener clearListener;


    public ClearPopuWindow(Context ctx, Activity activity) {
        super(ctx);
        init(ctx, activity);
    }

    private void init(final Context ctx, Activity activity) {
        this.context = ctx;
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainView = inflater.inflate(R.layout.pop_clear, null);
        setContentView(mainView);
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        this.setAnimationStyle(R.style.GiftPopupAnimation);
        // ARGB black with alpha 0x90 (144 of 255), drawn behind the inflated content.
        ColorDrawable dw = new ColorDrawable(0x90000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(false);
        // initEvents uses tv_clear, which initViews assigns, so swapping these two calls would
        // throw a NullPointerException.
        initViews();
        initEvents();
    }

    private void initEvents() {
        tv_clear.setOnClickListener(this);
    }


    private void initViews() {
        tv_clear = (TextView) mainView.findViewById(R.id.tv_clear);
        tv_cancel = (TextView) mainView.findViewById(R.id.tv_cancel);
        // Cancel bypasses onClick and calls the overridden dismiss, so the host's dimming is
        // undone as well.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(View parent) {
        setBackgroundAlpha(0.5f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Writes alpha into the activity window's attributes and reapplies them; 0.5f renders the
     * whole activity at half opacity behind the pop-up.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * Closes the pop-up first, then resets the activity window to alpha 1f, undoing the dimming
     * that show applied.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                if (clearListener != null) {
                    clearListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }
}
