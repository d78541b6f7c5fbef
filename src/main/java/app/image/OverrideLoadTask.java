/*
 * Loads an authorized image URL into an ImageView through the activity's Glide, scaled to at most
 * 600 by 600 pixels, at low or high priority. RetryListener receives the outcome and compares the
 * view's md5 tag with this task's tag. It may then retry using the fields kept here.
 */
package app.image;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.lang.ref.WeakReference;

public class OverrideLoadTask implements Runnable {
    /**
     * An untyped weak reference: run casts its referent to FragmentActivity, and retries receive
     * the reference unchanged.
     */
    public final WeakReference activityRef;
    public final String baseUrl;
    public final String path;
    public final boolean lowPriority;
    public final ImageView imageView;
    public final String tag;
    public final ImageLoader.ImageLoadCallback callback;
    public final int placeholderRes;
    /**
     * Not read by this task; it is only forwarded to ImageLoader.retryLoadPhoto.
     */
    public final String extra;

    public OverrideLoadTask(WeakReference activityRef, String baseUrl, String path, boolean lowPriority,
                            ImageView imageView, String tag, ImageLoader.ImageLoadCallback callback, int placeholderRes, String extra) {
        this.activityRef = activityRef;
        this.baseUrl = baseUrl;
        this.path = path;
        this.lowPriority = lowPriority;
        this.imageView = imageView;
        this.tag = tag;
        this.callback = callback;
        this.placeholderRes = placeholderRes;
        this.extra = extra;
    }

    @Override
    public void run() {
        try {
            // Any exception while building or starting the request is caught and dropped, so run
            // never throws.
            Glide.with((FragmentActivity) activityRef.get())
                    .load(ImageLoader.createAuthorizedUrl(baseUrl, path))
                    .override(600, 600)
                    .priority(lowPriority ? Priority.LOW : Priority.HIGH)
                    .listener(new RetryListener(this))
                    .error(placeholderRes)
                    .placeholder(placeholderRes)
                    .into(imageView);
        } catch (Exception e) {
        }
    }
}
