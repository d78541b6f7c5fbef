package app.ui.tab;

import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;

/**
 * Tab indicator of a fixed colour and, when indicatorWidth is above zero, a fixed width centred
 * under the selected tab.
 */
public class IndicatorDrawable extends QMUITabIndicator {

    private final int indicatorColor;
    private final int indicatorWidth;

    public IndicatorDrawable(int indicatorHeight, boolean indicatorTop, boolean indicatorWidthFollowContent,
                             int indicatorColor, int indicatorWidth) {
        super(indicatorHeight, indicatorTop, indicatorWidthFollowContent);
        this.indicatorColor = indicatorColor;
        this.indicatorWidth = indicatorWidth;
    }

    @Override
    protected void updateInfo(int left, int width, int color) {
        if (indicatorWidth > 0 && width > indicatorWidth) {
            left += (width - indicatorWidth) / 2;
            width = indicatorWidth;
        }
        super.updateInfo(left, width, indicatorColor);
    }

    @Override
    protected void updateInfo(int left, int width, int color, float offsetPercent) {
        if (indicatorWidth > 0 && width > indicatorWidth) {
            left += (width - indicatorWidth) / 2;
            width = indicatorWidth;
        }
        super.updateInfo(left, width, indicatorColor, offsetPercent);
    }

    @Override
    protected void updateColor(int color) {
        super.updateColor(indicatorColor);
    }
}
