/*
 * Full-width bottom pop-up inflated from pop_jubao, with six selectable items and a cancel item.
 * The constructor sets up the window, then resolves the views and makes this object the click
 * listener for the six items. onClick routes each tap by view id to the listener the caller
 * supplied. show halves the host activity's opacity, dismiss brings it back to full, and cancel
 * calls dismiss directly.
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

public class JuBaoPopuWindow extends PopupWindow implements android.view.View.OnClickListener {

    private Context context;
    private View mainView;
    private TextView tv_women;
    private TextView tv_man;
    private TextView tv_all;
    private TextView tv_open;
    private TextView tv_clear;
    private TextView tv_auto;
    private TextView tv_cancel;
    private int charm = 0;
    private Activity activity;

    public final static String UPDATE_CHARM = "UPDATE_CHARM";


    /**
     * Setters just store references; onClick reads them at tap time, so order relative to show
     * does not matter, and a missing listener makes its item inert.
     */
    public void setWomenListener(View.OnClickListener womenListener) {
        this.womenListener = womenListener;
    }

    private View.OnClickListener womenListener;

    public void setManListener(View.OnClickListener manListener) {
        this.manListener = manListener;
    }

    private View.OnClickListener manListener;

    public void setAllListener(View.OnClickListener allListener) {
        this.allListener = allListener;
    }

    private View.OnClickListener allListener;

    public void setOpenListener(View.OnClickListener openListener) {
        this.openListener = openListener;
    }

    private View.OnClickListener openListener;

    public void setClearListener(View.OnClickListener clearListener) {
        this.clearListener = clearListener;
    }

    private View.OnClickListener clearListener;

    public void setAutoListener(View.OnClickListener autoListener) {
        this.autoListener = autoListener;
    }

    private View.OnClickListener autoListener;

    public JuBaoPopuWindow(Context ctx, Activity activity) {
        super(ctx);
        init(ctx, activity);
    }

    /**
     * setContentView runs before lookups, and initViews has to come before initEvents, which would
     * otherwise call setOnClickListener on null fields.
     */
    private void init(final Context ctx, Activity activity) {
        this.context = ctx;
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainView = inflater.inflate(R.layout.pop_jubao, null);
        setContentView(mainView);
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        this.setAnimationStyle(R.style.GiftPopupAnimation);
        // ARGB black with alpha 0x90 (144 of 255) behind the content.
        ColorDrawable dw = new ColorDrawable(0x90000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(false);
        initViews();
        initEvents();
    }

    /**
     * Six items route through onClick; tv_cancel is excluded because initViews gives it a direct
     * dismiss.
     */
    private void initEvents() {
        tv_women.setOnClickListener(this);
        tv_man.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_open.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        tv_auto.setOnClickListener(this);
    }


    private void initViews() {
        tv_women = (TextView) mainView.findViewById(R.id.tv_women);
        tv_man = (TextView) mainView.findViewById(R.id.tv_man);
        tv_all = (TextView) mainView.findViewById(R.id.tv_all);
        tv_open = (TextView) mainView.findViewById(R.id.tv_open);
        tv_clear = (TextView) mainView.findViewById(R.id.tv_clear);
        tv_auto = (TextView) mainView.findViewById(R.id.tv_auto);
        tv_cancel = (TextView) mainView.findViewById(R.id.tv_cancel);
        // Goes through the overridden dismiss, so the host's alpha is restored when cancel is
        // tapped.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Dimming happens before display; the window is placed at the bottom of the parent's window
     * with no offset.
     */
    public void show(View parent) {
        setBackgroundAlpha(0.5f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Sets alpha on the activity window's attributes and applies them again; 0.5f leaves the
     * activity at half opacity.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * After the base dismiss, resets the activity window alpha to 1f so the dimming from show is
     * undone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Routes by view id; a tap on tv_open, for instance, calls openListener.onClick with the
     * tapped view. Unknown ids fall to default and are dropped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                if (clearListener != null) {
                    clearListener.onClick(v);
                }
                break;
            case R.id.tv_women:
                if (womenListener != null) {
                    womenListener.onClick(v);
                }
                break;
            case R.id.tv_man:
                if (manListener != null) {
                    manListener.onClick(v);
                }
                break;
            case R.id.tv_all:
                if (allListener != null) {
                    allListener.onClick(v);
                }
                break;
            case R.id.tv_open:
                if (openListener != null) {
                    openListener.onClick(v);
                }
                break;
            case R.id.tv_auto:
                if (autoListener != null) {
                    autoListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }
}
