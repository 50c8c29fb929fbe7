/*
 * Builds a composite row from R.layout.linear: left and right texts, an optional second line under
 * the left text, left and right images, and divider lines above and below. initLayout supplies the
 * layout, and init looks up the child views. The setters write straight to those views, so init
 * must have run before any of them is used. Size and padding helpers take dp values and turn them
 * into pixels through dp2px.
 */
package com.rennovia.dailyflash.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rennovia.dailyflash.R;

/**
 * 左右文字与左右图片的组合 View
 */

public class LinearView extends SYBaseCompositeView {
    @BindView(R.id.tv_left)
    TextView mTv_left;
    @BindView(R.id.tv_left_bottom)
    TextView mTv_left_bottom;
    @BindView(R.id.tv_right)
    TextView mTv_right;
    @BindView(R.id.img_left)
    ImageView mImg_left;
    @BindView(R.id.img_right)
    ImageView mImg_right;
    @BindView(R.id.up_line)
    View up_line;
    @BindView(R.id.down_line)
    View down_line;

    /**
     * Shared by every size setter. Each call replaces lp with new params, so it holds only the
     * last ones built.
     */
    public LinearLayout.LayoutParams lp;
    public LinearLayout.LayoutParams lp_pic;

    private int userSize;
    public boolean isBackPress = false;

    public LinearView(Context context) {
        super(context);
    }

    public LinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    protected int initLayout() {
        return R.layout.linear;
    }

    @Override
    protected void init() {
        super.init();
        mTv_left = (TextView) findViewById(R.id.tv_left);
        mTv_left_bottom = (TextView) findViewById(R.id.tv_left_bottom);
        mTv_right = (TextView) findViewById(R.id.tv_right);
        mImg_left = (ImageView) findViewById(R.id.img_left);
        mImg_right = (ImageView) findViewById(R.id.img_right);
        up_line = findViewById(R.id.up_line);
        down_line = findViewById(R.id.down_line);
        // The pressed background is applied only if isBackPress is already true when init runs;
        // setting the field afterwards does not change it.
        if (isBackPress) {
            this.setBackgroundResource(R.drawable.press_back_);
        }
    }

    public void setTvContent(String left, String right, String left_bottom) {
        mTv_left.setText(left);
        mTv_right.setText(right);
        // left_bottom must not be null, since equals is called on it. An empty string hides the
        // line with GONE so it takes no space, and any other text shows it.
        if (left_bottom.equals("")) {
            mTv_left_bottom.setVisibility(View.GONE);
        } else {
            mTv_left_bottom.setText(left_bottom);
            mTv_left_bottom.setVisibility(View.VISIBLE);
        }
    }

    public void setImgResource(int left, int right) {
        mImg_left.setImageResource(left);
        mImg_right.setImageResource(right);
    }

    protected int dp2px(int size) {
        // applyDimension multiplies by the display density, and the cast truncates: 10 dp at
        // density 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources()
                .getDisplayMetrics());
    }

    /**
     * Converts sp to pixels using the user's font scale, and truncates like dp2px.
     */
    protected int sp2px(int size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources()
                .getDisplayMetrics());
    }

    public void setUserImg(int size) {
        userSize = size;
        // The new LinearLayout.LayoutParams replace any margins, weight or gravity the image had
        // from the layout, and make the left image a square of size dp on each side.
        lp = new LinearLayout.LayoutParams(dp2px(userSize), dp2px(userSize));
        mImg_left.setLayoutParams(lp);
    }

    public void setRightImgSize(int size) {
        userSize = size;
        // Width follows size in dp, while the height wraps the image.
        lp = new LinearLayout.LayoutParams(dp2px(userSize), LinearLayout.LayoutParams.WRAP_CONTENT);
        mImg_right.setLayoutParams(lp);
    }
    public void setRightImgSize(int size,int size_) {
        userSize = size;
        lp = new LinearLayout.LayoutParams(dp2px(userSize), dp2px(size_));
        mImg_right.setLayoutParams(lp);
    }




    public void setLeftImgSize(int size, int size_) {
        userSize = size;
        lp = new LinearLayout.LayoutParams(dp2px(userSize), dp2px(size_));
        mImg_left.setLayoutParams(lp);
    }

    public void setTextSize(int size) {
        // TextView.setTextSize(float) takes sp. The second line under the left text keeps its own
        // size.
        mTv_right.setTextSize(size);
        mTv_left.setTextSize(size);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden line frees its space; showImg hides the images the
     * same way.
     */
    public void showLine(boolean up, boolean down) {
        if (!up) {
            up_line.setVisibility(GONE);
        } else {
            up_line.setVisibility(VISIBLE);
        }

        if (!down) {
            down_line.setVisibility(GONE);
        } else {
            down_line.setVisibility(VISIBLE);
        }
    }

    public void showImg(boolean left, boolean right) {
        if (!left) {
            mImg_left.setVisibility(GONE);
        } else {
            mImg_left.setVisibility(VISIBLE);
        }

        if (!right) {
            mImg_right.setVisibility(GONE);
        } else {
            mImg_right.setVisibility(VISIBLE);
        }
    }

    public void setRightOnClick(View.OnClickListener mListener) {
        mImg_right.setOnClickListener(mListener);
    }

    public void setleftpadding(int size) {
        // The same dp value pads all four sides of the text.
        mTv_left.setPadding(dp2px(size), dp2px(size), dp2px(size), dp2px(size));
    }

    public void setRightpadding(int size) {
        mTv_right.setPadding(dp2px(size), dp2px(size), dp2px(size), dp2px(size));
    }

    public void setLeftTextColor(int color) {
        mTv_left.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        mTv_right.setTextColor(color);
    }

    public ImageView getImageView(boolean left) {
        // true picks the left view and false the right; getLine uses true for the upper line.
        return left ? mImg_left : mImg_right;
    }

    public TextView getTextView(boolean left) {
        return left ? mTv_left : mTv_right;
    }

    public View getLine(boolean up) {
        return up ? up_line : down_line;
    }

}
