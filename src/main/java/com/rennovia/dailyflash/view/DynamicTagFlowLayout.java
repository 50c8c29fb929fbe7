/*
 * Flow layout whose children are TextView tags created by setTags. onMeasure and onLayout walk the
 * children in the same order and wrap to a new line when the next tag would not fit, with
 * dp(SPACING_DP) between tags and between lines. Selection lives only in each TextView's selected
 * flag. selected and unSelected set that flag together with the matching background and text
 * colour, and getSkill reads it back. Clicks do not toggle anything here; they are only forwarded
 * to the listener set on the layout.
 */
package com.rennovia.dailyflash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennovia.dailyflash.R;

import java.util.List;

/**
 * 标签流式布局：每个标签是一个 TextView，一行放不下就换行。
 * 标签的选中状态记在 TextView 自身（setSelected），选中与未选中用不同的背景和文字颜色。
 */
public class DynamicTagFlowLayout extends ViewGroup {

    /** 标签之间的水平、垂直间距（dp） */
    private static final int SPACING_DP = 10;

    private OnTagItemClickListener mOnTagItemClickListener;

    /**
     * One shared click listener reads mOnTagItemClickListener at click time, so a listener set
     * after setTags still reaches existing tags, and a null listener makes clicks do nothing.
     */
    private final View.OnClickListener mTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnTagItemClickListener != null) {
                mOnTagItemClickListener.onClick(v);
            }
        }
    };

    public interface OnTagItemClickListener {
        void onClick(View v);
    }

    public DynamicTagFlowLayout(Context context) {
        super(context);
    }

    public DynamicTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicTagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTagItemClickListener(OnTagItemClickListener listener) {
        mOnTagItemClickListener = listener;
    }

    /**
     * 用新的标签列表重建全部标签，全部为未选中。列表只读不改。
     */
    public void setTags(List<String> tags) {
        // Old tags and their selection are discarded before building; a null list throws
        // NullPointerException, and duplicate strings become separate tags.
        removeAllViews();
        for (String tag : tags) {
            TextView tv = new TextView(getContext());
            tv.setText(tag);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(dp(12), dp(6), dp(12), dp(6));
            tv.setOnClickListener(mTagClickListener);
            unSelected(tv);
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 重建标签，并把 selectedTags 里有的标签标为选中（之前选过的标签）。
     */
    public void refershTags(List<String> tags, List<String> selectedTags) {
        setTags(tags);
        for (int i = 0; i < getChildCount(); i++) {
            // The cast assumes every child is a TextView, which holds while children come only
            // from setTags.
            TextView tv = (TextView) getChildAt(i);
            // Matching is by exact text, so a selected entry that is absent from tags is ignored,
            // and one text shared by two tags selects both.
            if (selectedTags.contains(tv.getText().toString())) {
                selected(tv);
            }
        }
    }

    public boolean isSelected(TextView tv) {
        return tv.isSelected();
    }

    public void selected(TextView tv) {
        tv.setSelected(true);
        tv.setBackgroundResource(R.drawable.tag_selected);
        tv.setTextColor(getResources().getColor(R.color.white));
    }

    public void unSelected(TextView tv) {
        tv.setSelected(false);
        tv.setBackgroundResource(R.drawable.tag_normal);
        tv.setTextColor(getResources().getColor(R.color.default_text_color));
    }

    /**
     * 按显示顺序列出选中的标签，每个前面带一个逗号，如 ",a,b"；没有选中时为 ""。
     */
    public String getSkill() {
        StringBuilder skill = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            if (tv.isSelected()) {
                skill.append(",").append(tv.getText().toString());
            }
        }
        return skill.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // 可用宽度；UNSPECIFIED 时不换行
        int lineLimit = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int spacing = dp(SPACING_DP);

        int lineWidth = 0;
        int lineHeight = 0;
        int maxLineWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A tag starts a new line only when the current line already holds something, so a tag
            // wider than lineLimit sits alone on its own line. Example: limit 300, line width 200,
            // spacing 20, tag 90 gives 200 + 20 + 90 = 310 > 300, so the tag wraps.
            if (lineWidth > 0 && lineWidth + spacing + w > lineLimit) {
                // 换行
                maxLineWidth = Math.max(maxLineWidth, lineWidth);
                totalHeight += lineHeight + spacing;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? spacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // The last line is folded in after the loop, since the wrap branch only closes earlier
        // lines; with no visible children both totals stay 0 and only padding is requested.
        maxLineWidth = Math.max(maxLineWidth, lineWidth);
        totalHeight += lineHeight;

        int width = resolveSize(maxLineWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wrapping here uses the laid-out right edge minus right padding and tests only x + w. It
        // still agrees with onMeasure because x already includes the left padding and the spacing
        // after the previous tag, so the test reduces to lineWidth + spacing + w > width -
        // paddings.
        int lineLimit = r - l - getPaddingRight();
        int spacing = dp(SPACING_DP);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > lineLimit) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
