/*
 * Loads a remote image as a Drawable through Glide, scoped to a fragment. The image goes into an
 * ImageView only if the view still carries, under app_tag_id, the same tag object it had when the
 * task was built. run starts one request whose listener and target each repeat that identity
 * check, so a view recycled for other data keeps its new content. On failure the listener sets the
 * placeholder itself.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.storage.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.obderix.jaldetra.R;

public class DrawableLoadTask implements Runnable {
    public final Fragment fragment;
    /**
     * Compared by reference (==) with the view's app_tag_id tag, so an equal but distinct object
     * counts as a change.
     */
    public final Object tag;
    public final String baseUrl;
    public final String path;
    public final ImageView imageView;
    /**
     * Used as Glide's placeholder and error drawable. It is also set directly on the view when a
     * load fails and the tag still matches.
     */
    public final int placeholderRes;

    public DrawableLoadTask(Fragment fragment, String baseUrl, String path, ImageView imageView, Object tag, int placeholderRes) {
        this.fragment = fragment;
        this.baseUrl = baseUrl;
        this.path = path;
        this.imageView = imageView;
        this.tag = tag;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public void run() {
        try {
            // The request goes into a SimpleTarget rather than the view, and that target overrides
            // only onResourceReady, so the view changes only through the tag-checked callbacks
            // below. Any exception while building or starting the request is caught and dropped.
            Glide.with(fragment)
                    .asDrawable()
                    .load(ImageLoader.createAuthorizedUrl(baseUrl, path))
                    .listener(new RetryLoadListener(this))
                    .error(placeholderRes)
                    .placeholder(placeholderRes)
                    .into(new RetryDrawableTarget(this));
        } catch (Exception e) {
        }
    }

    public static class RetryLoadListener implements RequestListener<Drawable> {
        public final DrawableLoadTask outer;

        public RetryLoadListener(DrawableLoadTask outer) {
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

            // Returning false lets Glide go on to notify the target, which does nothing on
            // failure.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            Logger.log("loadImage", "small iconUrl = onResourceReady currentLoadNum:");
            // Returning false hands the drawable on to RetryDrawableTarget, which applies it.
            return false;
        }
    }

    public static class RetryDrawableTarget extends SimpleTarget<Drawable> {
        public final DrawableLoadTask outer;

        public RetryDrawableTarget(DrawableLoadTask outer) {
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
}
