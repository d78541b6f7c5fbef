package com.obderix.jaldetra.view;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetGridLineLayout;

/**
 * Item width of the file operation grid sheet: a line of up to five items shares the whole width
 * evenly; a longer line keeps the minimum width and shows half an item at the edge, so it is
 * clear that the line scrolls.
 */
public class HiBottomItemWidthCalculator implements QMUIBottomSheetGridLineLayout.ItemWidthCalculator {

    private static final int MAX_EVEN_ITEMS = 5;

    @Override
    public int calculate(Context context, int width, int miniWidth, int itemCount, int paddingLeft, int paddingRight) {
        int parentSpacing = width - paddingLeft - paddingRight;
        if (itemCount <= 0 || parentSpacing <= 0) {
            return miniWidth;
        }
        if (itemCount <= MAX_EVEN_ITEMS && parentSpacing / itemCount >= miniWidth) {
            return parentSpacing / itemCount;
        }
        int count = Math.max(1, (width - paddingLeft) / miniWidth);
        return (int) ((width - paddingLeft) / (count + .5f));
    }
}
