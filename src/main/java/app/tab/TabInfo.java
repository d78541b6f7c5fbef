/*
 * Built tab settings read by the tab view: text, icon, sizes, typefaces, colors and spacing.
 * Getters fill in fallbacks: an icon size of -1 becomes the icon's intrinsic size, and the two
 * color getters return a skin color when a theme attribute is stored, or the explicit value
 * otherwise.
 */
package app.tab;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.qmuiteam.qmui.skin.QMUISkinHelper;

/**
 * 标签（Tab）的属性数据，由 TabBuilder 构建
 */
public class TabInfo {
    public int normalIconRes;
    public int selectedIconRes;
    public CharSequence text;
    public int gravity;
    public int mode;
    public int alignment = 0;
    public int orientation = 0;
    public int paddingStart;
    public int paddingEnd;
    public int paddingStartRes;
    public int paddingEndRes;
    public Typeface normalTypeface;
    public Typeface selectedTypeface;
    public int iconWidth = -1;
    public int iconHeight = -1;
    public float scale = 1.0F;
    public int textPaddingStart;
    public int textPaddingEnd;
    public CrossFadeDrawable icon = null;
    public int iconSpacing;
    public float fadeRatio;
    public boolean plain;
    public boolean clipIcon;
    public boolean tintEnabled;
    public int textEllipsize = 0;
    public float textOffsetX = 0.0F;
    public float textOffsetY = 0.0F;
    public int maxLines;
    public int translateX = 0;
    public int translateY = 0;
    public int ellipsizeWidth = 0;
    public int ellipsizeHeight = 0;
    public boolean selected;

    public TabInfo(CharSequence text) {
        // These defaults match TabBuilder's: mode 1, centered, two lines.
        this.mode = 1;
        this.gravity = Gravity.CENTER;
        this.maxLines = 2;
        this.text = text;
    }

    public int getMode() {
        return this.mode;
    }

    public int getIconSpacing() {
        return this.iconSpacing;
    }

    /**
     * A paddingStartRes of 0 falls back to textPaddingStart; otherwise the value comes from QMUISkinHelper.getSkinColor
     * with the view.
     */
    public int getPaddingStart(@NonNull View view) {
        // For example, paddingStartRes 0 with textPaddingStart 0xFF000000 returns 0xFF000000
        // without reading the view.
        return this.paddingStartRes == 0 ? this.textPaddingStart : QMUISkinHelper.getSkinColor(view, this.paddingStartRes);
    }

    public int getIconHeight() {
        int height = this.iconHeight;
        // For example, iconHeight -1 with a 24 px icon gives 24; with no icon, -1 is returned
        // unchanged.
        if (height == -1 && this.icon != null) {
            height = this.icon.getIntrinsicHeight();
        }

        return height;
    }

    public int getIconWidth() {
        int width = this.iconWidth;
        if (width == -1 && this.icon != null) {
            width = this.icon.getIntrinsicWidth();
        }

        return width;
    }

    public int getPaddingEnd(@NonNull View view) {
        // The selected-state counterpart, built from the same pair of fields that
        // TabIndicator.applyTheme reads for its color.
        return this.paddingEndRes == 0 ? this.textPaddingEnd : QMUISkinHelper.getSkinColor(view, this.paddingEndRes);
    }

    public float getScale() {
        return this.scale;
    }

    public CrossFadeDrawable getIcon() {
        return this.icon;
    }

    public CharSequence getText() {
        return this.text;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
