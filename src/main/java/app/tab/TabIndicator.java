/*
 * Draws a tab's selection bar: a horizontal span set by setHorizontalBounds, given a height of
 * thickness pixels at the top or bottom of the range passed to draw, and filled with a Paint or
 * drawn as a tinted drawable. With colorAttr set, its color is resolved from the view's skin on
 * the first draw after construction or after applyTheme. With colorAttr 0, it takes the colors
 * passed to setHorizontalBounds and the tab's selected color from applyTheme.
 */
package app.tab;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinManager;

import com.qmuiteam.qmui.util.QMUIResHelper;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tab 的选中指示条
 */
public class TabIndicator {
    public int thickness;
    public boolean isAtTop = false;

    /**
     * 是否展示
     */
    public boolean visible = true;
    public Rect bounds = null;
    public Paint paint = null;
    public int colorAttr = 0;
    public boolean needsRefresh = true;
    public int resolvedColor = 0;
    @Nullable
    public Drawable indicatorDrawable;


    public TabIndicator(int thickness, boolean isAtTop, boolean visible) {
        this(thickness, isAtTop, visible, 0);
    }

    public TabIndicator(int thickness, boolean isAtTop, boolean visible, int colorAttr) {
        this.thickness = thickness;
        this.isAtTop = isAtTop;
        this.visible = visible;
        this.colorAttr = colorAttr;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Tints the drawable when there is one, and otherwise fills through a Paint created on first
     * use.
     */
    public void setColor(int resId) {
        if (this.indicatorDrawable != null) {
            DrawableCompat.setTint(this.indicatorDrawable, resId);
        } else {
            if (this.paint == null) {
                this.paint = new Paint();
                this.paint.setStyle(Paint.Style.FILL);
            }

            this.paint.setColor(resId);
        }

    }

    @Deprecated
    public void setHorizontalBounds(int left, int width, int color) {
        if (this.bounds == null) {
            // The vertical edges stay 0 until draw sets them; nothing is drawn before this method
            // has been called once.
            this.bounds = new Rect(left, 0, left + width, 0);
        } else {
            this.bounds.left = left;
            this.bounds.right = left + width;
        }

        if (this.colorAttr == 0) {
            this.setColor(color);
        }

    }

    public void setBoundsWithOffset(int left, int width, int color, float offset) {
        this.setHorizontalBounds(left, width, color);
    }

    public void applyTheme(@NonNull QMUISkinManager context, int skinIndex,
                    @NonNull Resources.Theme skinTheme, @Nullable TabInfo info) {
        // Only marks the attr color as stale; the new skin color is read lazily in draw.
        this.needsRefresh = true;
        if (info != null && this.colorAttr == 0) {
            // Selected color of the tab: a theme attr in paddingEndRes resolved by QMUIResHelper.getAttrColor, or else
            // the explicit color in textPaddingEnd.
            int textColor = info.paddingEndRes;
            if (textColor == 0) {
                textColor = info.textPaddingEnd;
            } else {
                textColor = QMUIResHelper.getAttrColor(skinTheme, textColor);
            }
            this.setColor(textColor);
        }
    }

    public void draw(@NonNull View view, @NonNull Canvas canvas, int top, int bottom) {
        if (this.bounds != null) {
            // needsRefresh is true from construction, so with a colorAttr the paint gets a color
            // before the first drawRect; without one, setHorizontalBounds has already set it.
            if (this.colorAttr != 0 && this.needsRefresh) {
                this.needsRefresh = false;
                this.resolvedColor = QMUISkinHelper.getSkinColor(view, this.colorAttr);
                this.setColor(this.resolvedColor);
            }

            // For example, thickness 6 and bottom 100 give a bar from 94 to 100; at the top, a top
            // of 0 gives 0 to 6.
            if (this.isAtTop) {
                this.bounds.top = top;
                this.bounds.bottom = top + this.thickness;
            } else {
                this.bounds.bottom = bottom;
                this.bounds.top = bottom - this.thickness;
            }

            if (this.indicatorDrawable != null) {
                this.indicatorDrawable.setBounds(this.bounds);
                this.indicatorDrawable.draw(canvas);
            } else {
                canvas.drawRect(this.bounds, this.paint);
            }
        }

    }
}
