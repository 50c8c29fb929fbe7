/*
 * Full-width pop-up shown at the bottom of a parent view, inflated from pop_filter with six
 * selectable items and a cancel item. Construction configures the window, looks up the views, and
 * registers this object as click listener for the six items. onClick maps the tapped view's id to
 * the matching caller-supplied listener. show dims the host activity to half opacity, dismiss
 * restores it, and cancel closes the window directly through that override.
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

public class FilterPopuWindow extends PopupWindow implements android.view.View.OnClickListener {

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
     * Each setter only stores its listener; onClick reads the field when a tap arrives, so setters
     * may run after show, and a null field makes that item a no-op.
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

    public FilterPopuWindow(Context ctx, Activity activity) {
        super(ctx);
        init(ctx, activity);
    }

    /**
     * The content view is set before any lookup, and initViews must precede initEvents because
     * initEvents dereferences the six fields that initViews assigns.
     */
    private void init(final Context ctx, Activity activity) {
        this.context = ctx;
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainView = inflater.inflate(R.layout.pop_filter, null);
        setContentView(mainView);
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        this.setAnimationStyle(R.style.GiftPopupAnimation);
        // ARGB black with alpha 0x90 (144 of 255) as the window background.
        ColorDrawable dw = new ColorDrawable(0x90000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(false);
        initViews();
        initEvents();
    }

    /**
     * Cancel is not registered here; it gets its own listener in initViews, so it never reaches
     * onClick.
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
        // Calls the overridden dismiss, so closing through cancel also restores the activity's
        // alpha.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Dims the host before showing; the pop-up sits at the bottom edge of the parent's window with
     * zero x and y offsets.
     */
    public void show(View parent) {
        setBackgroundAlpha(0.5f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Writes alpha into the activity window's attributes and reapplies them; 0.5f shows the
     * activity at half opacity.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * Runs the base dismiss, then resets the activity window to alpha 1f so the dimming from show
     * does not persist.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Dispatches on view id: for example, a tap on tv_man calls manListener.onClick with that same
     * view. Ids without a case fall to default and are ignored.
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
