/*
 * Receives the file that FileDownloadTask downloads and switches between two views. On success it
 * shows the file in the subsampling scale view through its file URI and hides the plain ImageView.
 * On failure it shows the ImageView with the placeholder and hides the scale view.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.davemorrissey.labs.subscaleview.ImageSource;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class FileDownloadTarget extends CustomTarget<File> {
    public final FileDownloadTask task;

    public FileDownloadTarget(FileDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        // Without a scale view the file goes unused and neither view changes.
        if (this.task.scaleView != null) {
            this.task.imageView.setVisibility(View.GONE);
            this.task.scaleView.setVisibility(View.VISIBLE);
            this.task.scaleView.setImage(ImageSource.uri(Uri.fromFile(resource)));
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // Each view is touched only when it is non-null.
        if (this.task.imageView != null) {
            this.task.imageView.setVisibility(View.VISIBLE);
            this.task.imageView.setImageResource(this.task.placeholderRes);
            if (this.task.scaleView != null) {
                this.task.scaleView.setVisibility(View.GONE);
            }
        }
    }
}
