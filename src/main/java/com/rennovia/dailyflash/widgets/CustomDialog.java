/*
 * Shows a non-cancelable message dialog from R.layout.dialog_cusom_dialog with OK and cancel
 * areas. The constructors chain into the one taking a theme, which stores the text and listeners.
 * The other two default the theme to R.style.CustomDialog, and the shortest passes empty button
 * labels. onCreate applies the text, optional padding and labels, so setPadding must be called
 * before the dialog is first shown.
 */
package com.rennovia.dailyflash.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.utils.DensityUtil;

public class CustomDialog extends Dialog {
    private String negative, positive;
    private String content;
    private View.OnClickListener onClickOk;
    private View.OnClickListener onClickCancel;
    private TextView tvContent;
    private View view;
    private Context context;
    // 是否加内边距，true 加，默认为 false
    private boolean isPadding;

    public CustomDialog(Context context, int theme, String content, View.OnClickListener onClickOk, View.OnClickListener onClickCancel) {
        super(context, theme);
        this.onClickOk = onClickOk;
        // A null cancel listener becomes one that only dismisses. A listener the caller passes
        // must dismiss the dialog itself if it should close.
        if (onClickCancel == null) {
            this.onClickCancel = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   dismiss();
                }
            };
        } else {
            this.onClickCancel = onClickCancel;
        }
        this.content = content;
        this.context = context;
    }

    public CustomDialog(Context context, String content, View.OnClickListener onClickOk, View.OnClickListener onClickCancel) {
        this(context, content, "", onClickOk, "", onClickCancel);
        this.context = context;
    }

    public CustomDialog(Context context, String content, String positive, View.OnClickListener onClickOk, String negative, View.OnClickListener onClickCancel) {
        this(context, R.style.CustomDialog, content, onClickOk, onClickCancel);
        this.positive = positive;
        this.negative = negative;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cusom_dialog);
        tvContent = (TextView) findViewById(R.id.tv_dialog_content);
        tvContent.setText(content);
        // Adds DensityUtil.dip2px(context, 10) of padding on each side of the text, but only when
        // setPadding(true) came before onCreate.
        if (isPadding) tvContent.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10),
                DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
        // 让 textview 可以上下滚动
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        // TextUtils.isEmpty treats null and "" alike, so the theme constructor and the
        // four-argument one both keep the labels defined in the layout.
        if (!TextUtils.isEmpty(positive)) {
            ((TextView) findViewById(R.id.tv_ok)).setText(positive);
        }
        if (!TextUtils.isEmpty(negative)) {
            ((TextView) findViewById(R.id.tv_cancle)).setText(negative);
        }

        findViewById(R.id.layout_dialog_ok).setOnClickListener(onClickOk);
        findViewById(R.id.layout_dialog_cancel).setOnClickListener(onClickCancel);
        // With both cancel options off, neither an outside touch nor the back key closes the
        // dialog; only the OK and cancel listeners can.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setPadding(boolean isPadding) {
        this.isPadding = isPadding;
    }

    /**
     * Returns null until onCreate has run on first show.
     */
    public TextView getTextView() {
        return tvContent; // 便于修改 content
    }

}
