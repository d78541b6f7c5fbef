package com.obderix.jaldetra.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obderix.jaldetra.bean.ObdeRixPhotoSectionHeader;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

import java.util.Calendar;

/**
 * Draggable scroll bar for the photo timelines. While the bar is dragged, a bubble beside it shows
 * the section under the top of the list: its title (time text), its year (year text) and its
 * photo count (count text). With load-more checking on, a drag that ends at the bottom scrolls to
 * the last row, so the section adapter binds its load-more row and fetches the next page.
 */
public class HiDraggableScrollBar extends QMUIRVDraggableScrollBar {

    private boolean enableScrollBar = true;
    private boolean enableTimeText = false;
    private boolean enableYearText = false;
    private boolean enableCountText = false;
    private boolean checkLoadMore = false;
    private QMUIStickySectionAdapter<?, ?, ?> yunAdapter;
    private Callback callback;

    private boolean dragging = false;
    private float dragPercent = 0f;
    private RecyclerView recyclerView;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubbleRect = new RectF();

    public HiDraggableScrollBar(int startMargin, int endMargin, int inwardOffset) {
        super(startMargin, endMargin, inwardOffset);
        textPaint.setColor(Color.WHITE);
        bgPaint.setColor(0xCC333333);
        super.setCallback(new Callback() {
            @Override
            public void onDragStarted() {
                dragging = true;
                if (callback != null) {
                    callback.onDragStarted();
                }
            }

            @Override
            public void onDragToPercent(float percent) {
                dragPercent = percent;
                if (callback != null) {
                    callback.onDragToPercent(percent);
                }
            }

            @Override
            public void onDragEnd() {
                dragging = false;
                if (checkLoadMore && dragPercent >= 0.99f) {
                    scrollToLastRow();
                }
                if (callback != null) {
                    callback.onDragEnd();
                }
            }
        });
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shows the bar and lets it be dragged; false hides it.
     */
    public void setEnableScrollBar(boolean enable) {
        enableScrollBar = enable;
        setDraggable(enable);
    }

    public void setEnableTimeText(boolean enable) {
        enableTimeText = enable;
    }

    public void setEnableYearText(boolean enable) {
        enableYearText = enable;
    }

    public void setEnableCountText(boolean enable) {
        enableCountText = enable;
    }

    public void setCheckLoadMore(boolean check) {
        checkLoadMore = check;
    }

    /**
     * The section adapter whose headers give the bubble text.
     */
    public void setYunAdapter(QMUIStickySectionAdapter<?, ?, ?> adapter) {
        yunAdapter = adapter;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!enableScrollBar) {
            return;
        }
        super.onDrawOver(c, parent, state);
        recyclerView = parent;
        drawBubble(c, parent, parent.getWidth(), parent.getHeight());
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull QMUIStickySectionLayout layout) {
        if (!enableScrollBar) {
            return;
        }
        super.onDrawOver(c, layout);
        recyclerView = layout.getRecyclerView();
        drawBubble(c, recyclerView, layout.getWidth(), layout.getHeight());
    }

    private void drawBubble(Canvas c, RecyclerView rv, int width, int height) {
        if (!dragging || rv == null || yunAdapter == null
                || !(enableTimeText || enableYearText || enableCountText)) {
            return;
        }
        String text = buildText(rv);
        if (text == null || text.length() == 0) {
            return;
        }
        float density = rv.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(14 * density);
        float padH = 12 * density;
        float padV = 6 * density;
        float textWidth = textPaint.measureText(text);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float bubbleHeight = textHeight + padV * 2;
        float centerY = bubbleHeight / 2 + dragPercent * Math.max(0, height - bubbleHeight);
        float right = width - QMUIDisplayHelper.dp2px(rv.getContext(), 40);
        bubbleRect.set(right - textWidth - padH * 2, centerY - bubbleHeight / 2, right, centerY + bubbleHeight / 2);
        c.drawRoundRect(bubbleRect, bubbleHeight / 2, bubbleHeight / 2, bgPaint);
        c.drawText(text, bubbleRect.left + padH, bubbleRect.top + padV - fm.ascent, textPaint);
    }

    private String buildText(RecyclerView rv) {
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return null;
        }
        int position = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        if (position < 0 || position >= yunAdapter.getItemCount()) {
            return null;
        }
        QMUISection<?, ?> section = yunAdapter.getSection(position);
        if (section == null) {
            return null;
        }
        Object header = section.getHeader();
        String title = null;
        long date = 0;
        int count = section.getItemCount();
        if (header instanceof ObdeRixPhotoSectionHeader) {
            title = ((ObdeRixPhotoSectionHeader) header).getTitle();
            date = ((ObdeRixPhotoSectionHeader) header).getDatemodif();
            count = ((ObdeRixPhotoSectionHeader) header).getCount();
        } else if (header instanceof SelectImageSectionHeader) {
            title = ((SelectImageSectionHeader) header).getTitle();
            date = ((SelectImageSectionHeader) header).getDatemodif();
        }
        StringBuilder sb = new StringBuilder();
        if (enableYearText && date > 0) {
            // Dates below 10^12 are in seconds, larger ones in milliseconds.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date < 1000000000000L ? date * 1000L : date);
            String year = String.valueOf(cal.get(Calendar.YEAR));
            if (title == null || !title.contains(year)) {
                sb.append(year);
            }
        }
        if (enableTimeText && title != null && title.length() > 0) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(title);
        }
        if (enableCountText && count > 0) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append('(').append(count).append(')');
        }
        return sb.toString();
    }

    private void scrollToLastRow() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            int last = recyclerView.getAdapter().getItemCount() - 1;
            if (last >= 0) {
                recyclerView.scrollToPosition(last);
            }
        }
    }
}
