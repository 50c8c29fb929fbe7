/*
 * Full-width bottom pop-up inflated from pop_picker, with delete, reset and cancel items. Unlike
 * the sibling pop-ups, all three items, cancel included, are routed through onClick to caller
 * listeners. Cancel therefore does not close the window on its own, so the window stays open until
 * some caller, such as cancelListener, calls dismiss. show halves the host activity's opacity and
 * dismiss restores it.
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
import com.rennovia.dailyflash.utils.DensityUtil;

public class PickerPopuWindow extends PopupWindow implements android.view.View.OnClickListener {

    private Context context;
    private View mainView;
    private TextView tv_pick_delete;
    private TextView tv_pick_reset;
    private TextView tv_cancel;
    private int charm = 0;
    private Activity activity;

    public final static String UPDATE_CHARM = "UPDATE_CHARM";


    public void setDeleteListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    private View.OnClickListener deleteListener;

    public void setResetListener(View.OnClickListener resetListener) {
        this.resetListener = resetListener;
    }

    private View.OnClickListener resetListener;

    /**
     * When set, cancelListener is the only handler for cancel taps; closing the window on cancel
     * is up to this listener calling dismiss.
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private View.OnClickListener cancelListener;


    public PickerPopuWindow(Context ctx, Activity activity) {
        super(ctx);
        init(ctx, activity);
    }

    /**
     * The content view is set before lookups, and initViews precedes initEvents, which would
     * otherwise dereference null fields.
     */
    private void init(final Context ctx, Activity activity) {
        this.context = ctx;
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainView = inflater.inflate(R.layout.pop_picker, null);
        setContentView(mainView);
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        // The height is fixed at DensityUtil.dip2px(ctx, 150.0f) rather than wrapping the content,
        // so the layout has to fit within that height.
        setHeight(DensityUtil.dip2px(ctx, 150.0f));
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
     * All three items, cancel included, are registered here, so every tap goes through onClick.
     */
    private void initEvents() {
        tv_pick_delete.setOnClickListener(this);
        tv_pick_reset.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }


    private void initViews() {
        tv_pick_delete = (TextView) mainView.findViewById(R.id.tv_pick_delete);
        tv_pick_reset = (TextView) mainView.findViewById(R.id.tv_pick_reset);
        tv_cancel = (TextView) mainView.findViewById(R.id.tv_cancel);
    }

    /**
     * Dims the host before display; the window is placed at the bottom of the parent's window with
     * no offset.
     */
    public void show(View parent) {
        setBackgroundAlpha(0.5f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Sets alpha on the activity window's attributes and reapplies them; 0.5f leaves the activity
     * at half opacity.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * After the base dismiss, restores the activity window alpha to 1f so the dimming from show is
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
     * Dispatches by id: a tap on tv_pick_reset calls resetListener.onClick with that view, for
     * example. A null listener makes its item do nothing, even cancel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                break;
            case R.id.tv_pick_delete:
                if (deleteListener != null) {
                    deleteListener.onClick(v);
                }
                break;
            case R.id.tv_pick_reset:
                if (resetListener != null) {
                    resetListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }
}
