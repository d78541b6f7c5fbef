/*
 * Starts a Glide download of the authorized image URL, scoped to a fragment. The resulting file
 * goes to FileDownloadTarget, which reads the views and placeholder back from this task's fields.
 */
package app.image;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.obderix.jaldetra.view.HiSubsamplingScaleImageView;

public class FileDownloadTask implements Runnable {
    public final Fragment fragment;
    public final String baseUrl;
    public final String path;
    public final HiSubsamplingScaleImageView scaleView;
    public final ImageView imageView;
    public final int placeholderRes;

    public FileDownloadTask(Fragment fragment, String baseUrl, String path, HiSubsamplingScaleImageView scaleView, ImageView imageView, int placeholderRes) {
        this.fragment = fragment;
        this.baseUrl = baseUrl;
        this.path = path;
        this.scaleView = scaleView;
        this.imageView = imageView;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public void run() {
        try {
            // downloadOnly yields a File rather than a decoded image, and the scale view opens
            // that file by URI. Exceptions from starting the request are caught and dropped.
            Glide.with(fragment)
                    .load(ImageLoader.createAuthorizedUrl(baseUrl, path))
                    .downloadOnly(new FileDownloadTarget(this));
        } catch (Exception e) {
        }
    }
}
