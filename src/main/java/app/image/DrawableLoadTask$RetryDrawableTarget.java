package app.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.storage.Logger;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obderix.jaldetra.R;

/**
 * Target for a DrawableLoadTask load. It draws the result only if the view's app_tag_id tag is
 * still the same object as outer.tag, compared with ==. A view rebound to another item keeps its
 * image.
 */
public class DrawableLoadTask$RetryDrawableTarget extends SimpleTarget<Drawable> {
    public final DrawableLoadTask outer;

    public DrawableLoadTask$RetryDrawableTarget(DrawableLoadTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        Logger.log("loadImage", "small 22 imageUrl:" + outer.baseUrl + ",tag:" + outer.imageView.getTag(R.id.app_tag_id));
        if (outer.imageView.getTag(R.id.app_tag_id) == outer.tag) {
            outer.imageView.setImageDrawable(resource);
        } else {
            Logger.log("loadImage", "small  retryGet imageUrl infobean is change---:");
        }

    }
}
