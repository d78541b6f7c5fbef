/*
 * Drawable for a tab icon made of a primary and an optional secondary drawable, which cross-fade
 * as progress goes from 0 to 1; with only a primary, progress changes its tint instead. Each child
 * is mutated, so alpha and tint changes stay off other users of the same resource. Each child also
 * gets this drawable as its callback, so child invalidation and scheduling reach the host view.
 * draw paints the primary and then the secondary over it at the same bounds, and the intrinsic
 * size always comes from the primary.
 */
package app.tab;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qmuiteam.qmui.util.QMUIColorHelper;
import com.qmuiteam.qmui.util.QMUILangHelper;
import androidx.core.graphics.drawable.DrawableCompat;

public class CrossFadeDrawable extends Drawable implements Drawable.Callback {
    public float progress = 0.0F;
    @NonNull
    public Drawable primaryDrawable;
    @Nullable
    public Drawable secondaryDrawable;
    public boolean tintEnabled = true;

    /**
     * Starts at progress 0, with the primary fully opaque, the secondary transparent and both
     * sized to the primary's intrinsic size; clipIcon only decides whether single-icon progress
     * changes apply a tint.
     */
    public CrossFadeDrawable(@NonNull Drawable primaryDrawable, @Nullable Drawable secondaryDrawable, boolean clipIcon) {
        this.primaryDrawable = primaryDrawable.mutate();
        this.primaryDrawable.setCallback(this);
        if (secondaryDrawable != null) {
            this.secondaryDrawable = secondaryDrawable.mutate();
            this.secondaryDrawable.setCallback(this);
        }

        this.primaryDrawable.setAlpha(255);
        int w = this.primaryDrawable.getIntrinsicWidth();
        int h = this.primaryDrawable.getIntrinsicHeight();
        this.primaryDrawable.setBounds(0, 0, w, h);
        if (this.secondaryDrawable != null) {
            this.secondaryDrawable.setAlpha(0);
            this.secondaryDrawable.setBounds(0, 0, w, h);
        }

        this.tintEnabled = clipIcon;
    }

    public boolean hasSecondaryDrawable() {
        return this.secondaryDrawable != null;
    }

    public void setProgress(float progress, int color) {
        this.progress = QMUILangHelper.constrain(progress, 0.0F, 1.0F);
        if (this.secondaryDrawable == null) {
            if (this.tintEnabled) {
                DrawableCompat.setTint(this.primaryDrawable, color);
            }
        } else {
            // The two alphas always sum to 255; for example, progress 0.4 gives the primary 153
            // and the secondary 102. Out-of-range progress is clamped first, so 1.5 acts as 1.
            int number = (int) ((1.0F - this.progress) * 255.0F);
            this.primaryDrawable.setAlpha(number);
            this.secondaryDrawable.setAlpha(255 - number);
        }

        this.invalidateSelf();
    }

    public void replacePrimary(@NonNull Drawable drawable, int tintNormal, int tintSelected) {
        // Old children are detached as callbacks so they no longer invalidate this drawable;
        // dropping the secondary switches to single-icon tinting.
        this.primaryDrawable.setCallback(null);
        this.primaryDrawable = drawable.mutate();
        this.primaryDrawable.setCallback(this);
        if (this.secondaryDrawable != null) {
            this.secondaryDrawable.setCallback(null);
            this.secondaryDrawable = null;
        }

        if (this.tintEnabled) {
            // The tint is blended between the two colors by the current progress.
            DrawableCompat.setTint(this.primaryDrawable, QMUIColorHelper.computeColor(tintNormal, tintSelected, this.progress));
        }

        this.invalidateSelf();
    }

    public void setPrimaryDrawable(@NonNull Drawable drawable) {
        // The new primary takes the alpha that matches the current progress, for example 153 at
        // 0.4, so the fade continues without a jump.
        int number = (int) ((1.0F - this.progress) * 255.0F);
        this.primaryDrawable.setCallback(null);
        this.primaryDrawable = drawable.mutate();
        this.primaryDrawable.setCallback(this);
        this.primaryDrawable.setAlpha(number);
        this.invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        this.primaryDrawable.draw(canvas);
        if (this.secondaryDrawable != null) {
            this.secondaryDrawable.draw(canvas);
        }

    }

    public void setSecondaryDrawable(@NonNull Drawable drawable) {
        // The new secondary gets progress times 255, for example 102 at 0.4, which matches the
        // alpha setProgress gives it.
        int number = (int) (this.progress * 255.0F);
        if (this.secondaryDrawable != null) {
            this.secondaryDrawable.setCallback(null);
        }

        this.secondaryDrawable = drawable.mutate();
        this.secondaryDrawable.setCallback(this);
        this.secondaryDrawable.setAlpha(number);
        this.invalidateSelf();
    }

    /**
     * With one drawable its tint comes from QMUIColorHelper.a with both colors and progress. With two, each
     * gets its own fixed color.
     */
    public void setTint(int tintNormal, int tintSelected) {
        if (this.secondaryDrawable == null) {
            DrawableCompat.setTint(this.primaryDrawable, QMUIColorHelper.computeColor(tintNormal, tintSelected, this.progress));
        } else {
            DrawableCompat.setTint(this.primaryDrawable, tintNormal);
            DrawableCompat.setTint(this.secondaryDrawable, tintSelected);
        }

        this.invalidateSelf();
    }

    public void setPrimaryTint(int color) {
        DrawableCompat.setTint(this.primaryDrawable, color);
        this.invalidateSelf();
    }

    public void setSecondaryTint(int color) {
        // Without a secondary this call does nothing, not even an invalidate.
        if (this.secondaryDrawable != null) {
            DrawableCompat.setTint(this.secondaryDrawable, color);
            this.invalidateSelf();
        }

    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public int getIntrinsicHeight() {
        return this.primaryDrawable.getIntrinsicHeight();
    }

    public int getIntrinsicWidth() {
        return this.primaryDrawable.getIntrinsicWidth();
    }

    /**
     * Child requests go to this drawable's own callback; with no callback attached they are
     * dropped.
     */
    public void invalidateDrawable(@NonNull Drawable who) {
        Callback callback = this.getCallback();
        if (callback != null) {
            callback.invalidateDrawable(who);
        }

    }

    public void onBoundsChange(Rect bounds) {
        // Children follow the host bounds, replacing the intrinsic-size bounds set in the
        // constructor.
        this.primaryDrawable.setBounds(bounds);
        if (this.secondaryDrawable != null) {
            this.secondaryDrawable.setBounds(bounds);
        }

    }

    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        Callback callback = this.getCallback();
        if (callback != null) {
            callback.scheduleDrawable(who, what, when);
        }

    }

    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        Callback callback = this.getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(who, what);
        }

    }
}
