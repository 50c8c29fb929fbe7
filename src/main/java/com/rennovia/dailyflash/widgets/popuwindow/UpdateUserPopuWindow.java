package com.rennovia.dailyflash.widgets.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennovia.dailyflash.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup listing the given choices plus cancel. A tapped entry is handed verbatim to
 * SelectItem; the popup stays open until the caller dismisses it. Showing it dims the host
 * activity window until it is dismissed.
 */
public class UpdateUserPopuWindow extends PopupWindow {

    private Context context;
    private View mainView;
    private ListView lv_update_user;
    private TextView tv_cancel;
    private Activity activity;
    private List<String> lists;
    private SelectItem selectItem;

    public interface SelectItem {
        void onSelectCall(String content);
    }

    public void setSelectItem(SelectItem selectItem) {
        this.selectItem = selectItem;
    }

    /**
     * The activity must not be null, because show and dismiss change its window alpha. The list is
     * copied, so later changes to it do not reach the popup.
     */
    public UpdateUserPopuWindow(Context ctx, Activity activity, List<String> lists) {
        super(ctx);
        this.context = ctx;
        this.activity = activity;
        this.lists = new ArrayList<>(lists);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainView = inflater.inflate(R.layout.pop_update_user, null);
        setContentView(mainView);
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        this.setAnimationStyle(R.style.GiftPopupAnimation);
        ColorDrawable dw = new ColorDrawable(0x90000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(false);
        initViews();
    }

    private void initViews() {
        lv_update_user = (ListView) mainView.findViewById(R.id.lv_update_user);
        tv_cancel = (TextView) mainView.findViewById(R.id.tv_cancel);
        lv_update_user.setAdapter(new ArrayAdapter<>(context, R.layout.pop_update_user_item, lists));
        lv_update_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no SelectItem set, a tap does nothing.
                if (selectItem != null) {
                    selectItem.onSelectCall(lists.get(position));
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(View parent) {
        // The host window stays dimmed until dismiss runs.
        setBackgroundAlpha(0.5f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // Alpha is reset to 1 on every dismissal path.
        super.dismiss();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }
}
