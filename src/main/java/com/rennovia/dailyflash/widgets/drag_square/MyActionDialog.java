/*
 * Implements CustDialog as a full-width bottom sheet built from R.layout.dialog_action.
 * showActions stores the two listeners, shows the window, then relabels the pick row and shows or
 * hides the delete row. A tap on any row dismisses the sheet, then runs the stored listener for
 * that row, if any.
 */
package com.rennovia.dailyflash.widgets.drag_square;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.rennovia.dailyflash.R;

/**
 * Bottom action sheet of the photo square: "添加照片" for an empty square; "更换照片" and "删除照片"
 * for a full one; and "取消".
 */
public class MyActionDialog extends CustDialog implements View.OnClickListener {

    private TextView tv_action_pick;
    private TextView tv_action_delete;
    private View.OnClickListener pickListener;
    private View.OnClickListener deleteListener;

    public MyActionDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_action);
        tv_action_pick = (TextView) findViewById(R.id.tv_action_pick);
        tv_action_delete = (TextView) findViewById(R.id.tv_action_delete);
        tv_action_pick.setOnClickListener(this);
        tv_action_delete.setOnClickListener(this);
        findViewById(R.id.tv_action_cancel).setOnClickListener(this);
        // Full width, pinned to the bottom, as BottomShareDialog does.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
    }

    @Override
    public void showActions(boolean filled, View.OnClickListener pickListener, View.OnClickListener deleteListener) {
        // Both listeners are replaced on every call, so a tap always runs the ones for the latest
        // square; a null deleteListener makes the delete row do nothing.
        this.pickListener = pickListener;
        this.deleteListener = deleteListener;
        // The first show() runs onCreate, so the views exist after it.
        show();
        // The label and the delete row's visibility are reset on each call, because the same
        // dialog serves empty and full squares in turn.
        tv_action_pick.setText(filled ? "更换照片" : "添加照片");
        tv_action_delete.setVisibility(filled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the switch, so every row closes the sheet, including cancel in
        // the default branch and a row whose listener is null.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_action_pick:
                if (pickListener != null) {
                    pickListener.onClick(v);
                }
                break;
            case R.id.tv_action_delete:
                if (deleteListener != null) {
                    deleteListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }
}
