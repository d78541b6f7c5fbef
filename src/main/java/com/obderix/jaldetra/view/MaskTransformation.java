package com.obderix.jaldetra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that draws a drawable (e.g. the play icon of a video) over the middle of
 * the image. The icon keeps its own size, shrunk to a third of the image's shorter side when it is
 * larger.
 */
public class MaskTransformation extends BitmapTransformation {

    private static final String ID = "com.obderix.jaldetra.view.MaskTransformation";

    private final Context context;
    private final int maskId;

    public MaskTransformation(Context context, int maskId) {
        this.context = context.getApplicationContext();
        this.maskId = maskId;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(width, height, config);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        Drawable mask = ContextCompat.getDrawable(context, maskId);
        if (mask != null) {
            int w = mask.getIntrinsicWidth() > 0 ? mask.getIntrinsicWidth() : Math.min(width, height) / 3;
            int h = mask.getIntrinsicHeight() > 0 ? mask.getIntrinsicHeight() : Math.min(width, height) / 3;
            int max = Math.min(width, height) / 3;
            if (w > max || h > max) {
                float scale = Math.min(max / (float) w, max / (float) h);
                w = (int) (w * scale);
                h = (int) (h * scale);
            }
            int left = (width - w) / 2;
            int top = (height - h) / 2;
            mask.setBounds(left, top, left + w, top + h);
            mask.draw(canvas);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MaskTransformation && ((MaskTransformation) o).maskId == maskId;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + maskId * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + maskId).getBytes(Charset.forName("UTF-8")));
    }
}
