package app.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import app.storage.Logger;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obderix.jaldetra.R;

/**
 * On failure this sets errorResId itself, but only while the view's app_tag_id tag is the same
 * object as outer.tag. Both methods return false, leaving Glide's usual handling to the target.
 */
public class DrawableLoadTask$RetryLoadListener implements RequestListener<Drawable> {
    public final DrawableLoadTask outer;

    public DrawableLoadTask$RetryLoadListener(DrawableLoadTask outer) {
        this.outer = outer;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Logger.log("loadImage", "small reget  imageUrl:" + outer.baseUrl + ",tag:" + outer.imageView.getTag(R.id.app_tag_id));
        Logger.log("loadImage", "small reget onLoadFailed ");
        if (outer.imageView.getTag(R.id.app_tag_id) == outer.tag) {
            outer.imageView.setImageResource(outer.placeholderRes);
            Logger.log("loadImage", "small  retryGet onLoadFailed imageUrl infobean getget---:");
        } else {
            Logger.log("loadImage", "small  retryGet onLoadFailed imageUrl infobean is change---:");
        }

        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Logger.log("loadImage", "small iconUrl = onResourceReady currentLoadNum:");
        return false;
    }
}
