/*
 * Full-width bottom pop-up inflated from pop_picker_, with delete, reset and cancel items, all
 * routed through onClick to caller-set listeners. Its height wraps the content. Cancel only
 * notifies cancelListener and does not close the window itself, so the window stays open until
 * someone calls dismiss. show halves the host activity's opacity and dismiss restores full
 * opacity.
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

public class PickerPopuWindow_ extends PopupWindow implements android.view.View.OnClickListener {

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
     * The cancel tap reaches only this listener; if the window should close on cancel, the
     * listener has to call dismiss.
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private View.OnClickListener cancelListener;


    public PickerPopuWindow_(Context ctx, Activity activity) {
        super(ctx);
        init(ctx, activity);
    }

    /**
     * Views are looked up after setContentView, and initViews has to run before initEvents, which
     * uses the assigned fields.
     */
    private void init(final Context ctx, Activity activity) {
        this.context = ctx;
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainView = inflater.inflate(R.layout.pop_picker_, null);
        setContentView(mainView);
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        // The height wraps the content, so it follows whatever pop_picker_ lays out.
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
     * All three items, including cancel, are registered with this object, so every tap is
     * dispatched in onClick.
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
     * Dims the host first, then shows the window at the bottom of the parent's window with zero
     * offsets.
     */
    public void show(View parent) {
        setBackgroundAlpha(0.5f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Writes alpha into the activity window's attributes and reapplies them; 0.5f renders the
     * activity at half opacity.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * Runs the base dismiss, then sets the activity window alpha back to 1f so the dimming from
     * show is undone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Maps the view id to its listener, for example tv_pick_delete to deleteListener.onClick(v). A
     * null listener turns that tap into a no-op.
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
