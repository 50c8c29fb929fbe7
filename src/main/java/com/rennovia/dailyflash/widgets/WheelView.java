/*
 * ScrollView whose only child is a vertical LinearLayout holding one TextView per padded item.
 * itemHeight is taken from the first TextView measured and reused for all scroll maths. Scroll
 * offset y maps to padded index y / itemHeight + offset, rounded to the nearer row.
 * refreshItemView uses that mapping to colour the centre row on every scroll change, and
 * scrollerTask uses it after a touch ends to snap and update selectedIndex. setOffset should come
 * before setItems or replace, since buildItems pads with the current offset.
 */
package com.rennovia.dailyflash.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennovia.dailyflash.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：一列文字，中间一行为选中项，上下各有 offset 行。
 * 列表首尾各补 offset 个空行，所以 selectedIndex 是补齐后列表里的序号（第一项为 offset）。
 * 手指松开、滚动停下后对齐到整行，并在选中项改变时回调 OnWheelViewListener；setSeletion 也会回调。
 */
public class WheelView extends ScrollView {

    private static final String TAG = "WheelView";
    /** 检查滚动是否停下的间隔（毫秒） */
    private static final int CHECK_DELAY = 50;

    /**
     * 选中回调。调用方继承它并覆盖 onSelected（会先调用 super.onSelected）。
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
            Log.d(TAG, "onSelected: " + selectedIndex + " " + item);
        }
    }

    private LinearLayout views;
    /** 补齐空行后的列表，是调用方列表的副本 */
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int displayItemCount;
    private int selectedIndex;
    private int itemHeight = 0;
    private int initialY;
    private Runnable scrollerTask;
    private OnWheelViewListener onWheelViewListener;
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        linePaint.setColor(getResources().getColor(R.color.yellow_bg));
        linePaint.setStrokeWidth(dp(1));

        // 滚动停下（两次检查之间位置不变）后对齐到最近的一行
        scrollerTask = new Runnable() {
            @Override
            public void run() {
                // A differing position means a fling is still running, so the check is repeated
                // CHECK_DELAY ms later instead of snapping mid-motion.
                int newY = getScrollY();
                if (initialY != newY) {
                    initialY = newY;
                    postDelayed(scrollerTask, CHECK_DELAY);
                    return;
                }
                if (itemHeight == 0) {
                    return;
                }
                // Example with itemHeight 60 and offset 1: y 130 gives remainder 10 and divided 2,
                // so the view scrolls back to 120 and selects padded index 3. y 170 gives
                // remainder 50 > 30, so it scrolls to 180 and selects 4.
                int remainder = newY % itemHeight;
                int divided = newY / itemHeight;
                int newIndex;
                if (remainder == 0) {
                    newIndex = divided + offset;
                } else if (remainder > itemHeight / 2) {
                    smoothScrollTo(0, newY - remainder + itemHeight);
                    newIndex = divided + offset + 1;
                } else {
                    smoothScrollTo(0, newY - remainder);
                    newIndex = divided + offset;
                }
                // The callback fires only when the index changes, so snapping back to the same row
                // reports nothing.
                if (newIndex != selectedIndex) {
                    selectedIndex = newIndex;
                    onSeletedCallBack();
                }
            }
        };
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * 设置列表（复制一份），选中第一项。
     */
    public void setItems(List<String> list) {
        buildItems(list);
        selectedIndex = offset;
        scrollTo(0, 0);
        // refreshItemView is called directly because scrollTo(0, 0) from position 0 changes
        // nothing and so triggers no onScrollChanged.
        refreshItemView(0);
    }

    /**
     * 换成新的列表（复制一份），尽量保留原来的选中位置，超出新列表时选中最后一项。
     */
    public void replace(List<String> list) {
        buildItems(list);
        // last is the padded index of the final real item: with offset 1 and 3 items the padded
        // list has 5 entries and last is 3, so a previous index of 6 is clamped to 3. For an empty
        // list last falls back to offset, which is a padding row.
        int last = Math.max(offset, items.size() - offset - 1);
        selectedIndex = Math.min(Math.max(selectedIndex, offset), last);
        final int y = (selectedIndex - offset) * itemHeight;
        scrollTo(0, y);
        refreshItemView(y);
        post(new Runnable() {
            @Override
            public void run() {
                // 布局完成后再滚一次，避免新列表还没有高度时被截断
                scrollTo(0, (selectedIndex - offset) * itemHeight);
            }
        });
    }

    /**
     * 选中原列表的第 position 项（从 0 开始），滚动过去并回调。
     */
    public void setSeletion(int position) {
        final int p = position;
        // position must be a valid index of the caller's list, since the callback and
        // getSeletedItem read items at position + offset.
        selectedIndex = p + offset;
        scrollTo(0, p * itemHeight);
        refreshItemView(p * itemHeight);
        post(new Runnable() {
            @Override
            public void run() {
                // 列表刚换过时还没有布局，布局后再滚一次
                scrollTo(0, p * itemHeight);
            }
        });
        onSeletedCallBack();
    }

    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    private void buildItems(List<String> list) {
        items.clear();
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            // Each pass adds one blank row at each end, so offset 2 turns [a, b] into ["", "", a,
            // b, "", ""].
            items.add(0, "");
            items.add("");
        }
        displayItemCount = offset * 2 + 1;
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        requestLayout();
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(10), dp(10), dp(10), dp(10));
        // Only the first TextView ever created is measured, and every row is assumed to share that
        // height, since all rows are single-line with the same text size and padding.
        if (itemHeight == 0) {
            tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
        }
        return tv;
    }

    /**
     * 按滚动位置把最靠近中间一行的文字设为选中颜色。
     */
    private void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        // Same rounding as the snap: y 130 with itemHeight 60 and offset 1 colours padded row 3.
        int position = y / itemHeight + offset;
        if (y % itemHeight > itemHeight / 2) {
            position++;
        }
        int selectedColor = getResources().getColor(R.color.default_text_color);
        int normalColor = getResources().getColor(R.color.gray);
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            tv.setTextColor(i == position ? selectedColor : normalColor);
        }
    }

    private void onSeletedCallBack() {
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度固定为 displayItemCount 行
        if (itemHeight > 0) {
            // With offset 1 and itemHeight 60 the view is exactly 180 px tall; before any item
            // exists, the caller's spec is used unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * displayItemCount, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemHeight > 0) {
            // 选中行上下两条线，随滚动固定在可见区域的中间
            float top = getScrollY() + itemHeight * offset;
            float bottom = top + itemHeight;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
    }

    @Override
    public void fling(int velocityY) {
        // 惯性减为三分之一，便于停在想要的那一行
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Recording the position at lift-off lets the first check see whether a fling is still
            // moving. Any pending check is removed so that only one poll chain runs.
            initialY = getScrollY();
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
