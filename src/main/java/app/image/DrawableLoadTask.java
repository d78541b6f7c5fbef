package app.image;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Runnable that starts a Glide drawable load for one fragment and view; the fragment ties the
 * request to that fragment's lifecycle, so run it only while the fragment is attached.
 */
public class DrawableLoadTask implements Runnable {
    public final Fragment fragment;
    public final Object tag;
    public final String baseUrl;
    public final String path;
    public final ImageView imageView;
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
            // Any exception from building or starting the request is swallowed, so a failed start
            // shows neither the placeholder nor a callback.
            Glide.with(fragment)
                    .asDrawable()
                    .load(ImageLoader.createAuthorizedUrl(baseUrl, path))
                    .listener(new DrawableLoadTask$RetryLoadListener(this))
                    .error(placeholderRes)
                    .placeholder(placeholderRes)
                    .into(new DrawableLoadTask$RetryDrawableTarget(this));
        } catch (Exception e) {
        }
    }
}
