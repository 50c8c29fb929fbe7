/*
 * Full-width bottom pop-up inflated from pop_jubao_lahei, with tv_jubao, tv_lahei and a cancel
 * item. The constructor configures the window, then looks up the views and registers this object
 * for the two action items. onClick passes each tap to the matching caller listener. show halves
 * the host activity's opacity and dismiss restores it; cancel closes the window directly.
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

public class JuLaHeiPopuWindow extends PopupWindow implements android.view.View.OnClickListener {

    private Context context;
    private View mainView;
    private TextView tv_jubao;
    private TextView tv_lahei;
    private TextView tv_cancel;
    private int charm = 0;
    private Activity activity;

    public final static String UPDATE_CHARM = "UPDATE_CHARM";


    /**
     * Stored only; onClick reads the field on each tap, so it may be set after show, and leaving
     * it null makes tv_jubao do nothing.
     */
    public void setJubaoListener(View.OnClickListener jubaoListener) {
        this.jubaoListener = jubaoListener;
    }

    private View.OnClickListener jubaoListener;

    public void setLaheiListener(View.OnClickListener laheiListener) {
        this.laheiListener = laheiListener;
    }

    private View.OnClickListener laheiListener;
    public JuLaHeiPopuWindow(Context ctx, Activity activity) {
        super(ctx);
        init(ctx, activity);
    }

    /**
     * initViews must run before initEvents, because initEvents uses the fields that initViews
     * fills in.
     */
    private void init(final Context ctx, Activity activity) {
        this.context = ctx;
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainView = inflater.inflate(R.layout.pop_jubao_lahei, null);
        setContentView(mainView);
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        this.setAnimationStyle(R.style.GiftPopupAnimation);
        // ARGB black with alpha 0x90 (144 of 255) as the backdrop.
        ColorDrawable dw = new ColorDrawable(0x90000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(false);
        initViews();
        initEvents();
    }

    private void initEvents() {
        tv_jubao.setOnClickListener(this);
        tv_lahei.setOnClickListener(this);
    }


    private void initViews() {
        tv_jubao = (TextView) mainView.findViewById(R.id.tv_jubao);
        tv_lahei = (TextView) mainView.findViewById(R.id.tv_lahei);
        tv_cancel = (TextView) mainView.findViewById(R.id.tv_cancel);
        // Uses the overridden dismiss, so cancelling also brings the activity's alpha back to 1f.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Dims the host first, then shows the window at the bottom of the parent's window with zero
     * offsets.
     */
    public void show(View parent) {
        setBackgroundAlpha(0.5f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * Resets the activity window alpha to 1f after the base dismiss, undoing the dimming from
     * show.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Only tv_jubao and tv_lahei are registered here; each calls its listener with the tapped
     * view, and other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jubao:
                if (jubaoListener != null) {
                    jubaoListener.onClick(v);
                }
                break;
            case R.id.tv_lahei:
                if (laheiListener != null) {
                    laheiListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }
}
