package com.obderix.jaldetra.timepicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel that shows the rows of a {@link WheelAdapter}; the middle row is the current
 * item. It scrolls by drag and fling, settles on a whole row, may wrap around (cyclic), and can
 * draw a label to the right of the current value.
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 300;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    private String label;
    private int labelOffset = 0;
    private int valueTextColor = 0xF0000000;
    private int itemsTextColor = 0xFF999999;

    private final TextPaint itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private int lastScrollY;
    /** Offset in pixels of the wheel from the current item, while scrolling. */
    private int scrollingOffset;
    private boolean isScrollingPerformed;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        itemsPaint.setTextSize(18 * density);
        itemsPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(20 * density);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(Math.max(1, density));
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /**
     * Gap in dp between the value text and the label.
     */
    public void setLabelOffset(int labelOffset) {
        this.labelOffset = labelOffset;
        invalidate();
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
        invalidate();
    }

    public void setItemsTextColor(int color) {
        itemsTextColor = color;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else {
                return;
            }
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    private int getItemHeight() {
        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        return (int) (fm.descent - fm.ascent + 16 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        if (adapter != null) {
            int maxLen = adapter.getMaximumLength();
            if (maxLen <= 0) {
                for (int i = 0; i < adapter.getItemsCount(); i++) {
                    String s = adapter.getItem(i);
                    if (s != null) {
                        maxLen = Math.max(maxLen, s.length());
                    }
                }
            }
            width = (int) (Math.max(1, maxLen) * valuePaint.measureText("0"));
        }
        if (label != null) {
            width += (int) (valuePaint.measureText(label) + labelOffset * density);
        }
        width += getPaddingLeft() + getPaddingRight() + (int) (20 * density);
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private String getItemText(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return null;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return null;
            }
            index = ((index % count) + count) % count;
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int centerY = getHeight() / 2;
        float centerX = getWidth() / 2f;
        float labelWidth = label == null ? 0 : valuePaint.measureText(label) + labelOffset * density;
        float textX = centerX - labelWidth / 2f;
        int half = visibleItems / 2 + 1;
        itemsPaint.setColor(itemsTextColor);
        valuePaint.setColor(valueTextColor);
        for (int i = -half; i <= half; i++) {
            String text = getItemText(currentItem + i);
            if (text == null) {
                continue;
            }
            float rowCenter = centerY + i * itemHeight - scrollingOffset;
            TextPaint paint = (i == 0 && Math.abs(scrollingOffset) < itemHeight / 2) ? valuePaint : itemsPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text.trim(), textX, baseline, paint);
        }
        // Lines above and below the current row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (label != null) {
            String current = getItemText(currentItem);
            float valueWidth = current == null ? 0 : valuePaint.measureText(current.trim());
            Paint.FontMetrics fm = valuePaint.getFontMetrics();
            float baseline = centerY - (fm.ascent + fm.descent) / 2f;
            valuePaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, textX + valueWidth / 2f + labelOffset * density, baseline, valuePaint);
            valuePaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || !isEnabled()) {
            return true;
        }
        if (!gestureDetector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP) {
            justify();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void doScroll(int delta) {
        scrollingOffset += delta;
        int itemHeight = getItemHeight();
        int count = scrollingOffset / itemHeight;
        int pos = currentItem + count;
        int itemsCount = adapter.getItemsCount();
        if (isCyclic && itemsCount > 0) {
            pos = ((pos % itemsCount) + itemsCount) % itemsCount;
        } else if (pos < 0) {
            count = -currentItem;
            pos = 0;
            scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2 + count * itemHeight);
        } else if (pos >= itemsCount) {
            count = itemsCount - 1 - currentItem;
            pos = itemsCount - 1;
            scrollingOffset = Math.min(scrollingOffset, itemHeight / 2 + count * itemHeight);
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChangingListeners(old, currentItem);
        }
        scrollingOffset = offset - count * itemHeight;
        if (!isCyclic) {
            if (currentItem == 0) {
                scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2);
            } else if (currentItem == itemsCount - 1) {
                scrollingOffset = Math.min(scrollingOffset, itemHeight / 2);
            }
        }
        invalidate();
    }

    /** Settles the wheel on the nearest whole row. */
    private void justify() {
        if (adapter == null) {
            return;
        }
        lastScrollY = 0;
        int offset = scrollingOffset;
        int itemHeight = getItemHeight();
        boolean needToIncrease = offset > 0 ? currentItem < adapter.getItemsCount() - 1 || isCyclic
                : currentItem > 0 || isCyclic;
        if (Math.abs(offset) > itemHeight / 2f && needToIncrease) {
            offset += offset < 0 ? itemHeight : -itemHeight;
        }
        if (Math.abs(offset) > 1) {
            scroller.forceFinished(true);
            scroller.startScroll(0, 0, 0, offset, SCROLL_DURATION);
            isScrollingPerformed = true;
            postOnAnimation(animationStep);
        } else {
            scrollingOffset = 0;
            isScrollingPerformed = false;
            invalidate();
        }
    }

    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (isScrollingPerformed) {
                isScrollingPerformed = false;
                if (scrollingOffset != 0) {
                    justify();
                }
            } else if (lastScrollY != 0 || scrollingOffset != 0) {
                justify();
            }
        }
    };

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
                removeCallbacks(animationStep);
            }
            isScrollingPerformed = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            doScroll((int) distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The scroller runs from 0 with the finger's velocity; the animation step scrolls the
            // wheel by the negative of each change, as a drag would.
            lastScrollY = 0;
            scroller.forceFinished(true);
            scroller.fling(0, 0, 0, (int) (velocityY / 2), 0, 0, -0x3FFFFFFF, 0x3FFFFFFF);
            isScrollingPerformed = false;
            postOnAnimation(animationStep);
            return true;
        }
    };
}
