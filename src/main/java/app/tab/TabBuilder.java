/*
 * Mutable, chainable builder for a tab's text, icons, colors, typefaces and spacing, which build
 * turns into a TabInfo. build may resolve icon drawables from theme attributes, wraps the icons in
 * a CrossFadeDrawable and copies its fields into the TabInfo, several of them under other names.
 * The color attrs become paddingStartRes and paddingEndRes, the explicit colors kept in
 * paddingStart and paddingEnd become textPaddingStart and textPaddingEnd, and the text paddings
 * become ellipsizeWidth and ellipsizeHeight. The copy constructor duplicates a builder's fields,
 * while its drawables stay shared.
 */
package app.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.annotation.Nullable;

import com.qmuiteam.qmui.R;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;

public class TabBuilder {
    public float fadeRatio = 0.25F;
    public float scale = 1.0F;
    public boolean singleIcon = false;
    public boolean useTint = true;
    public int mode = 1;
    public int flags = 0;
    public int maxLines = 2;
    public boolean keepNormalIcon = true;
    public boolean keepSelectedIcon = true;
    public boolean textOnly = false;
    public int gravity = Gravity.CENTER;
    public int normalIconRes = 0;
    public int selectedIconRes = 0;
    public int normalTextColorAttr = R.attr.qmui_skin_support_tab_normal_color;
    public int selectedTextColorAttr = R.attr.qmui_skin_support_tab_selected_color;
    public int iconWidth = -1;
    public int iconHeight = -1;
    public int paddingStart = 0;
    public int paddingEnd = 0;
    public int iconSpacing;
    public int textPaddingStart;
    public int textPaddingEnd;
    public int paddingStartPx;
    public int paddingEndPx;
    @Nullable
    public Drawable normalDrawable;
    @Nullable
    public Drawable selectedDrawable;
    public CharSequence text;
    public Typeface normalTypeface;
    public Typeface selectedTypeface;

    /**
     * Spacing and paddings start from QMUIDisplayHelper.dp2px(context, n) with n = 2, 12 and 3.
     */
    public TabBuilder(Context context) {
        this.iconSpacing = QMUIDisplayHelper.dp2px(context, 2);
        this.paddingStartPx = this.paddingEndPx = QMUIDisplayHelper.dp2px(context, 12);
        this.textPaddingStart = this.textPaddingEnd = QMUIDisplayHelper.dp2px(context, 3);
    }

    public TabInfo build(Context context) {
        TabInfo label = new TabInfo(this.text);
        if (!this.textOnly) {
            // Icons are resolved only when the tab is not text-only, the keep flag is off and a
            // resource is set; the resolved drawable overwrites the builder's field, so a later
            // build reuses it.
            if (!this.keepNormalIcon && this.normalIconRes != 0) {
                this.normalDrawable = QMUIResHelper.getAttrDrawable(context, this.normalIconRes);
            }

            if (!this.keepSelectedIcon && this.selectedIconRes != 0) {
                this.selectedDrawable = QMUIResHelper.getAttrDrawable(context, this.selectedIconRes);
            }
        }

        label.plain = this.textOnly;
        // label.clipIcon takes keepNormalIcon and label.tintEnabled takes keepSelectedIcon; the
        // single-icon branch below overrides tintEnabled.
        label.clipIcon = this.keepNormalIcon;
        label.tintEnabled = this.keepSelectedIcon;
        if (this.normalDrawable != null) {
            // One drawable is used when singleIcon is set or there is no selected icon; progress
            // changes then tint it, and the label's tintEnabled takes clipIcon's value. With two
            // drawables they cross-fade, and progress applies no tint.
            if (this.singleIcon || this.selectedDrawable == null) {
                label.icon = new CrossFadeDrawable(this.normalDrawable, null, true);
                label.tintEnabled = label.clipIcon;
            } else {
                label.icon = new CrossFadeDrawable(this.normalDrawable, this.selectedDrawable, false);
            }

            // With the default -1 sizes, TabInfo's icon size getters fall back to the icon's
            // intrinsic size.
            label.icon.setBounds(0, 0, this.iconWidth, this.iconHeight);
        }

        label.normalIconRes = this.normalIconRes;
        label.selectedIconRes = this.selectedIconRes;
        label.iconWidth = this.iconWidth;
        label.iconHeight = this.iconHeight;
        label.scale = this.scale;
        label.gravity = this.gravity;
        label.mode = this.mode;
        label.paddingStart = this.paddingStartPx;
        label.paddingEnd = this.paddingEndPx;
        label.normalTypeface = this.normalTypeface;
        label.selectedTypeface = this.selectedTypeface;
        // A zero attr here makes TabInfo.getPaddingStart and getPaddingEnd return the explicit
        // colors copied below instead of resolving a skin color.
        label.paddingStartRes = this.normalTextColorAttr;
        label.paddingEndRes = this.selectedTextColorAttr;
        label.textPaddingStart = this.paddingStart;
        label.textPaddingEnd = this.paddingEnd;
        label.textEllipsize = this.flags;
        label.maxLines = this.maxLines;
        label.ellipsizeWidth = this.textPaddingStart;
        label.ellipsizeHeight = this.textPaddingEnd;
        label.iconSpacing = this.iconSpacing;
        label.fadeRatio = this.fadeRatio;
        return label;
    }

    public TabBuilder gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public TabBuilder mode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Clearing the attr makes the explicit color win; for example, normalTextColor(0xFF000000)
     * makes getPaddingStart return that value for the built tab.
     */
    public TabBuilder normalTextColor(int color) {
        this.normalTextColorAttr = 0;
        this.paddingStart = color;
        return this;
    }

    public TabBuilder selectedTextColor(int color) {
        this.selectedTextColorAttr = 0;
        this.paddingEnd = color;
        return this;
    }

    public TabBuilder text(CharSequence sequence) {
        this.text = sequence;
        return this;
    }

    /**
     * Width and height land in paddingStartPx and paddingEndPx, which build copies to
     * TabInfo.paddingStart and paddingEnd; iconWidth and iconHeight stay unchanged.
     */
    public TabBuilder iconSize(int width, int height) {
        this.paddingStartPx = width;
        this.paddingEndPx = height;
        return this;
    }

    public TabBuilder typefaces(Typeface directionLeft, Typeface directionRight) {
        this.normalTypeface = directionLeft;
        this.selectedTypeface = directionRight;
        return this;
    }

    /**
     * Copies every field; drawables and typefaces are shared by reference, so changes made to a
     * shared drawable are seen through both builders.
     */
    public TabBuilder(TabBuilder builder) {
        this.normalIconRes = builder.normalIconRes;
        this.selectedIconRes = builder.selectedIconRes;
        this.normalDrawable = builder.normalDrawable;
        this.selectedDrawable = builder.selectedDrawable;
        this.singleIcon = builder.singleIcon;
        this.paddingStartPx = builder.paddingStartPx;
        this.paddingEndPx = builder.paddingEndPx;
        this.normalTextColorAttr = builder.normalTextColorAttr;
        this.selectedTextColorAttr = builder.selectedTextColorAttr;
        this.mode = builder.mode;
        this.gravity = builder.gravity;
        this.text = builder.text;
        this.flags = builder.flags;
        this.maxLines = builder.maxLines;
        this.textPaddingStart = builder.textPaddingStart;
        this.textPaddingEnd = builder.textPaddingEnd;
        this.normalTypeface = builder.normalTypeface;
        this.selectedTypeface = builder.selectedTypeface;
        this.iconWidth = builder.iconWidth;
        this.iconHeight = builder.iconHeight;
        this.scale = builder.scale;
        this.iconSpacing = builder.iconSpacing;
        this.useTint = builder.useTint;
        this.fadeRatio = builder.fadeRatio;
        this.keepNormalIcon = builder.keepNormalIcon;
        this.keepSelectedIcon = builder.keepSelectedIcon;
        this.textOnly = builder.textOnly;
        this.paddingStart = builder.paddingStart;
        this.paddingEnd = builder.paddingEnd;
    }
}
