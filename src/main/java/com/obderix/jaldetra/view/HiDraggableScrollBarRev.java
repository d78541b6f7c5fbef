package com.obderix.jaldetra.view;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

/**
 * Draggable scroll bar for the plain file and album lists. It can be switched off as a whole, and
 * reports only the start and the end of a drag.
 */
public class HiDraggableScrollBarRev extends QMUIRVDraggableScrollBar {

    private boolean enableScrollBar = true;
    private Callback callback;

    public HiDraggableScrollBarRev(int startMargin, int endMargin, int inwardOffset) {
        super(startMargin, endMargin, inwardOffset);
        super.setCallback(new QMUIRVDraggableScrollBar.Callback() {
            @Override
            public void onDragStarted() {
                if (callback != null) {
                    callback.onDragStarted();
                }
            }

            @Override
            public void onDragToPercent(float percent) {
            }

            @Override
            public void onDragEnd() {
                if (callback != null) {
                    callback.onDragEnd();
                }
            }
        });
    }

    /**
     * Shows the bar and lets it be dragged; false hides it.
     */
    public void setEnableScrollBar(boolean enable) {
        enableScrollBar = enable;
        setDraggable(enable);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (enableScrollBar) {
            super.onDrawOver(c, parent, state);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull QMUIStickySectionLayout layout) {
        if (enableScrollBar) {
            super.onDrawOver(c, layout);
        }
    }

    public interface Callback {
        void onDragStarted();

        void onDragEnd();
    }
}
