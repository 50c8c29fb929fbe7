package com.rennovia.dailyflash.widgets.drag_square;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennovia.dailyflash.utils.DensityUtil;

/**
 * Square photo wall of six slots: slot 0, the avatar, takes the top-left two thirds; slots 1 and
 * 2 stand on its right, slots 3 to 5 form the bottom row. The photos fill the slots from 0
 * without gaps, in the order the server lists them, so slot i shows photo i. A tap on a slot goes
 * to DraggablePresenterImpl, which asks what to do and reports it through ImageChangesListener.
 * Reordering by dragging is not offered.
 */
public class DraggableSquareView extends ViewGroup implements View.OnClickListener {

    public static final int SLOT_COUNT = 6;

    private final String[] imageUrls = new String[SLOT_COUNT];
    private final ImageView[] imageViews = new ImageView[SLOT_COUNT];
    private final TextView[] addViews = new TextView[SLOT_COUNT];
    private final int gap;
    private ImageChangesListener imageChangesListener;
    private OnSlotClickListener onSlotClickListener;

    public interface ImageChangesListener {
        /**
         * An empty slot was chosen for a new photo, before it is picked; image is null.
         */
        void onImageAdded(String image, int index);

        /**
         * The photo of slot index was chosen to be replaced, before the new one is picked; image is
         * the current one.
         */
        void onImageEdited(String image, int index);

        /**
         * The photo remoteImage of slot index was chosen to be deleted.
         */
        void onImageDeleted(String remoteImage, int index);
    }

    /**
     * How the presenter hears of a tap on a slot.
     */
    interface OnSlotClickListener {
        void onSlotClick(View slot, int index);
    }

    public DraggableSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = DensityUtil.dip2px(context, 4);
        setPadding(gap, gap, gap, gap);
        for (int i = 0; i < SLOT_COUNT; i++) {
            FrameLayout slot = new FrameLayout(context);
            slot.setBackgroundColor(Color.parseColor("#EEEEEE"));
            slot.setTag(i);
            slot.setOnClickListener(this);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            slot.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView addView = new TextView(context);
            addView.setText("+");
            addView.setTextColor(Color.parseColor("#999999"));
            addView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            slot.addView(addView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            imageViews[i] = imageView;
            addViews[i] = addView;
            addView(slot);
        }
    }

    public void setImageChangesListener(ImageChangesListener imageChangesListener) {
        this.imageChangesListener = imageChangesListener;
    }

    void setOnSlotClickListener(OnSlotClickListener onSlotClickListener) {
        this.onSlotClickListener = onSlotClickListener;
    }

    /**
     * Shows url (an http:// address or a file: URI) in slot index. With isModify the photo of that
     * slot is set or replaced; without it the url is a newly added photo and goes to the first
     * empty slot if that comes before index, so the photos stay without gaps. An index outside the
     * six slots is not shown.
     */
    public void fillItemImage(int index, String url, boolean isModify) {
        if (index < 0 || index >= SLOT_COUNT) {
            return;
        }
        int slot = index;
        if (!isModify) {
            int firstEmpty = getFirstEmptyIndex();
            if (firstEmpty >= 0 && firstEmpty < index) {
                slot = firstEmpty;
            }
        }
        showImage(slot, url);
    }

    /**
     * The url shown in slot index, or null when the slot is empty.
     */
    String getImageUrl(int index) {
        return imageUrls[index];
    }

    /**
     * The slot a new photo goes to, or -1 when all six are full.
     */
    int getFirstEmptyIndex() {
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (imageUrls[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows url in slot index; null empties it.
     */
    void showImage(int index, String url) {
        imageUrls[index] = url;
        if (url == null) {
            Glide.clear(imageViews[index]);
            imageViews[index].setImageDrawable(null);
            addViews[index].setVisibility(View.VISIBLE);
        } else {
            addViews[index].setVisibility(View.GONE);
            Glide.with(getContext()).load(url).centerCrop().into(imageViews[index]);
        }
    }

    void notifyImageAdded(int index) {
        if (imageChangesListener != null) {
            imageChangesListener.onImageAdded(imageUrls[index], index);
        }
    }

    void notifyImageEdited(int index) {
        if (imageChangesListener != null) {
            imageChangesListener.onImageEdited(imageUrls[index], index);
        }
    }

    /**
     * Reports the deletion, then takes the photo out and moves the later ones up a slot, as the
     * server's list closes up. Slot 0 is the avatar and keeps its photo: its deletion is only
     * reported (MineInfoActivity refuses it).
     */
    void deleteImage(int index) {
        String url = imageUrls[index];
        if (imageChangesListener != null) {
            imageChangesListener.onImageDeleted(url, index);
        }
        if (index == 0) {
            return;
        }
        for (int i = index; i < SLOT_COUNT - 1; i++) {
            showImage(i, imageUrls[i + 1]);
        }
        showImage(SLOT_COUNT - 1, null);
    }

    @Override
    public void onClick(View v) {
        if (onSlotClickListener != null) {
            onSlotClickListener.onSlotClick(v, (Integer) v.getTag());
        }
    }

    /**
     * The view is as tall as it is wide: a small slot is a third of the inner width less the gaps,
     * the avatar slot two small ones and a gap.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int small = getSmallSize(width);
        int big = 2 * small + gap;
        for (int i = 0; i < SLOT_COUNT; i++) {
            int size = i == 0 ? big : small;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, getPaddingTop() + big + gap + small + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int small = getSmallSize(r - l);
        int big = 2 * small + gap;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int[][] origins = {
                {left, top},
                {left + big + gap, top},
                {left + big + gap, top + small + gap},
                {left, top + big + gap},
                {left + small + gap, top + big + gap},
                {left + 2 * (small + gap), top + big + gap},
        };
        for (int i = 0; i < SLOT_COUNT; i++) {
            View child = getChildAt(i);
            child.layout(origins[i][0], origins[i][1],
                    origins[i][0] + child.getMeasuredWidth(), origins[i][1] + child.getMeasuredHeight());
        }
    }

    private int getSmallSize(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3);
    }
}
