/*
 * Handles the outcome of a photo request for an ImageView, checking that the view's load_md5_tag
 * still equals this listener's tag string. On a matching failure it retries. A 404 posts
 * ImageLoader.retryLoadPhoto with path, and any other error calls
 * retryLoadSmallPhotoDeferredFromUrl with the thumb and fallback paths as well. A mismatched view
 * only reports to the callback, and Glide is kept from drawing into it.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.storage.Logger;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obderix.jaldetra.R;

import java.lang.ref.WeakReference;

public class TagCheckedListener implements RequestListener<Drawable> {
    public final ImageView imageView;
    public final String tag;
    /**
     * An untyped weak reference, forwarded unchanged to both retry calls.
     */
    public final WeakReference activityRef;
    public final ImageLoader.ImageLoadCallback callback;
    public final String path;
    public final int placeholderRes;
    public final boolean lowPriority;
    public final String extra;
    /**
     * thumbPath and fallbackPath are read only by the non-404 retry.
     */
    public final String thumbPath;
    public final String fallbackPath;

    public TagCheckedListener(ImageView imageView, String tag, WeakReference activityRef, ImageLoader.ImageLoadCallback callback,
                              String path, int placeholderRes, boolean lowPriority, String extra,
                              String thumbPath, String fallbackPath) {
        this.imageView = imageView;
        this.tag = tag;
        this.activityRef = activityRef;
        this.callback = callback;
        this.path = path;
        this.placeholderRes = placeholderRes;
        this.lowPriority = lowPriority;
        this.extra = extra;
        this.thumbPath = thumbPath;
        this.fallbackPath = fallbackPath;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        final ImageView iv = imageView;
        if (iv != null) {
            Object currentTag = iv.getTag(R.id.load_md5_tag);
            // A missing or non-String tag is treated as a mismatch.
            if (currentTag instanceof String) {
                String md5Tag = (String) currentTag;
                if (TextUtils.equals(md5Tag, tag)) {
                    if (e != null) {
                        String msg = e.getLocalizedMessage();
                        // The 404 is found only by searching the exception's message text; a null
                        // exception or message skips to the other retry.
                        if (msg != null && msg.contains("404")) {
                            Logger.log("loadImage", "------loadPhotoSmallImg----404错误--------");
                            final ImageView ivCheck = imageView;
                            if (ivCheck != null) {
                                // Posted to the view so the retry starts after this callback
                                // returns.
                                ivCheck.post(new RetryLoadTask(this));
                            }
                            return true;
                        }
                    }
                    // Every other failure on a matching view goes to the deferred retry. The
                    // callback is not notified here, and returning true suppresses Glide's error
                    // drawable.
                    ImageLoader.retryLoadSmallPhotoDeferredFromUrl(activityRef, callback, imageView, thumbPath, fallbackPath, path, tag, placeholderRes, lowPriority, extra);
                    return true;
                }
            }
        }
        // Reached only when the view is null or was rebound to another tag.
        if (callback != null) {
            callback.onFailure();
        }
        return true;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        final ImageView iv = imageView;
        if (iv != null) {
            Object currentTag = iv.getTag(R.id.load_md5_tag);
            if (currentTag instanceof String) {
                String md5Tag = (String) currentTag;
                if (TextUtils.equals(md5Tag, tag)) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // False lets Glide set the drawable on the still-matching view.
                    return false;
                }
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
        Logger.log("loadImage", "------onResourceReady--md5 no match--1---");
        // True keeps Glide from drawing into the rebound view, though the callback still hears
        // onSuccess.
        return true;
    }

    private class RetryLoadTask implements Runnable {
        private final TagCheckedListener listener;

        RetryLoadTask(TagCheckedListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                // Retries from the listener's own fields; exceptions are caught and dropped.
                ImageLoader.retryLoadPhoto(listener.activityRef, listener.callback, listener.imageView, listener.tag, listener.path, listener.placeholderRes, listener.lowPriority, listener.extra);
            } catch (Exception e) {
            }
        }
    }
}
