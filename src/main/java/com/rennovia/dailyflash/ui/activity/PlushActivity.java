/*
 * Shows a push-notification settings screen made of one `LinearView` row. The row has an icon, the
 * label "通知显示消息详情", and a right-hand image that acts as an on/off toggle. `initData` sets up the
 * title bar and then calls `ininView`, which styles the row and attaches the toggle's click
 * handler. The back arrow is the only view that uses the activity's click listener, and it closes
 * the screen.
 */
package com.rennovia.dailyflash.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.widgets.LinearView;

public class PlushActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.open)
    LinearView open;
    private TextView tv_title;
    private ImageView left_iv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_plush);
        initData();
        onListener();
    }



    @Override
    public void initData() {
        open= (LinearView) findViewById(R.id.open);
        tv_title= (TextView) findViewById(R.id.tv_title);
        left_iv= (ImageView) findViewById(R.id.left_iv);
        tv_title.setText("推送通知");
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
        ininView();
    }

    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Finishes on any click, because only `left_iv` is registered with this listener.
        finish();
    }
    private void ininView() {
        open.getImageView(true).setImageResource(R.mipmap.shezhi);
        open.getTextView(true).setText("通知显示消息详情");
        open.getTextView(true).setTextSize(15);
        open.getTextView(true).setTextColor(Color.parseColor("#404F68"));
        // The cast needs the text view's parent to be a LinearLayout, otherwise it throws
        // ClassCastException. The 30 in `setMargins` is in pixels, not dp.
        LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) open.getTextView(true).getLayoutParams();
        mlp.setMargins(30, 0, 0, 0);
        open.getTextView(true).setLayoutParams(mlp);
        open.setImgResource(0, R.drawable.selector_create_topic);
        open.setRightImgSize(60, 30);
        open.getImageView(false).setPadding(0,0,0,0);

        open.showImg(false, true);
        open.showLine(false, false);
        // setTextSize(15) above already uses sp; this later call sets the same 15sp explicitly.
        open.getTextView(true).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Starts selected, meaning shown as on. Each tap then flips the selected flag, and the
        // selector drawable follows that state.
        open.getImageView(false).setSelected(true);
        open.getImageView(false).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected())
                    v.setSelected(false);
                else
                    v.setSelected(true);
            }
        });
    }

}
