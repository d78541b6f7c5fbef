/*
 * Decides what happens after an OverrideLoadTask request finishes, based on whether the
 * ImageView's load_md5_tag still equals the task's tag string. A 404 on a matching view is retried
 * by posting ImageLoader.retryLoadPhoto onto the view. Other outcomes report to the task's
 * callback, and the return value decides whether Glide may touch the view.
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

public class RetryListener implements RequestListener<Drawable> {
    public final OverrideLoadTask task;

    public RetryListener(OverrideLoadTask task) {
        this.task = task;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        final ImageView iv = task.imageView;
        if (iv != null) {
            Object currentTag = iv.getTag(R.id.load_md5_tag);
            // A missing or non-String tag counts as a mismatch; TextUtils.equals also treats two
            // nulls as equal.
            if (currentTag instanceof String) {
                String md5Tag = (String) currentTag;
                if (TextUtils.equals(md5Tag, task.tag)) {
                    if (e != null) {
                        String msg = e.getLocalizedMessage();
                        // The 404 is detected only by searching the exception's message text.
                        if (msg != null && msg.contains("404")) {
                            Logger.log("loadImage", "----retryPhotoSmallImg_3------404错误--------");
                            final ImageView ivCheck = task.imageView;
                            if (ivCheck != null) {
                                // Posting runs the retry on the view's thread after Glide finishes
                                // this callback; the callback is not told of this failure.
                                ivCheck.post(new RetryLoadTask(this));
                            }
                            // True stops Glide from setting the error drawable while the retry is
                            // pending.
                            return true;
                        }
                    }
                    // Non-404 failures on a still-matching view return false, so Glide shows the
                    // error drawable; the callback is told of the failure.
                    if (task.callback != null) {
                        task.callback.onFailure();
                    }
                    return false;
                }
            }
        }
        // A stale or missing view also reports failure to the callback.
        if (task.callback != null) {
            task.callback.onFailure();
        }
        // True keeps Glide from writing the error drawable into a view that now belongs to another
        // load.
        return true;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        final ImageView iv = task.imageView;
        if (iv != null) {
            Object currentTag = iv.getTag(R.id.load_md5_tag);
            if (currentTag instanceof String) {
                String md5Tag = (String) currentTag;
                if (TextUtils.equals(md5Tag, task.tag)) {
                    if (task.callback != null) {
                        task.callback.onSuccess();
                    }
                    // False lets Glide set the drawable on the matching view.
                    return false;
                }
            }
        }
        if (task.callback != null) {
            task.callback.onSuccess();
        }
        Logger.log("loadImage", "------onResourceReady--md5 no match--3---");
        // The callback still gets onSuccess, but true stops Glide from setting the image on the
        // changed view.
        return true;
    }

    private class RetryLoadTask implements Runnable {
        private final RetryListener listener;

        RetryLoadTask(RetryListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                OverrideLoadTask loadTask = listener.task;
                // Rebuilds the load from the original task's fields; any exception is caught and
                // dropped.
                ImageLoader.retryLoadPhoto(loadTask.activityRef, loadTask.callback, loadTask.imageView, loadTask.tag, loadTask.path, loadTask.placeholderRes, loadTask.lowPriority, loadTask.extra);
            } catch (Exception e) {
            }
        }
    }
}
