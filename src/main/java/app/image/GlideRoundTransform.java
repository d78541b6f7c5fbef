package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A thumbnail cropped to fill the view, with rounded corners, and a badge drawable (the play icon
 * of a video) drawn in its middle.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "app.image.GlideRoundTransform";
    private static final float RADIUS_DP = 4f;

    private final Drawable badge;
    private final int badgeRes;
    private final float radius;

    public GlideRoundTransform(Context context, @DrawableRes int badgeRes) {
        this.badgeRes = badgeRes;
        this.badge = ContextCompat.getDrawable(context, badgeRes);
        this.radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = cropped.getWidth();
        int height = cropped.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (badge != null) {
            int bw = Math.min(badge.getIntrinsicWidth() > 0 ? badge.getIntrinsicWidth() : width / 3, width);
            int bh = Math.min(badge.getIntrinsicHeight() > 0 ? badge.getIntrinsicHeight() : height / 3, height);
            int left = (width - bw) / 2;
            int top = (height - bh) / 2;
            badge.setBounds(left, top, left + bw, top + bh);
            badge.draw(canvas);
        }
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).badgeRes == badgeRes
                && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + badgeRes;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + badgeRes + "_" + radius).getBytes(Charset.forName("UTF-8")));
    }
}
