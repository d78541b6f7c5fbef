/*
 * Collects typed references to the views of the photo viewer screen. Both inflate overloads
 * inflate the photo_viewer layout and hand the root to bind. bind looks up eleven required
 * children in order, throws naming the first missing id, and then passes them to the constructor.
 * The constructor stores those views and also runs its own lookups for six more children, with no
 * check on the results. bind casts the root to a constraint layout and passes it twice, so
 * rootView and innerLayout name the same view.
 */
package app.binding;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.HiPhotoView;
import com.obderix.jaldetra.view.HiSubsamplingScaleImageView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

public final class PhotoViewerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final QMUIAlphaImageButton backButton;

    @NonNull
    public final HiSubsamplingScaleImageView imageViewer;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final HiPhotoView photoView;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView sizeText;

    @NonNull
    public final LinearLayout detailLayout;

    /**
     * Holds the same object as rootView, because bind passes the cast root for both constructor
     * arguments.
     */
    @NonNull
    public final ConstraintLayout innerLayout;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final QMUIRoundRelativeLayout cardLayout;

    @NonNull
    public final QMUITopBarLayout topBar;

    @NonNull
    public final TextView captionText;
    /**
     * Like the five fields after it, this one is set by the constructor's own lookup, not by bind,
     * and holds null when the layout has no view with this id.
     */
    @NonNull
    public final QMUIRoundButton cancelDownloadButton;
    @NonNull
    public final HiSubsamplingScaleImageView scaleImageView;
    @NonNull
    public final TextView downloadText;
    @NonNull
    public final LinearLayout imageContainer;
    @NonNull
    public final LinearLayout functionLayout;
    @NonNull
    public final LinearLayout previewLayout;

    /**
     * Takes the root and the views bind found; the remaining six fields are derived from rootView
     * inside the body.
     */
    public PhotoViewerBinding(@NonNull ConstraintLayout rootView,
            @NonNull QMUIAlphaImageButton backButton, @NonNull HiSubsamplingScaleImageView imageViewer,
            @NonNull LinearLayout infoLayout, @NonNull HiPhotoView photoView,
            @NonNull TextView nameText, @NonNull TextView sizeText,
            @NonNull LinearLayout detailLayout, @NonNull ConstraintLayout innerLayout,
            @NonNull ScrollView scrollView, @NonNull QMUIRoundRelativeLayout cardLayout,
            @NonNull QMUITopBarLayout topBar, @NonNull TextView captionText) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.imageViewer = imageViewer;
        this.infoLayout = infoLayout;
        this.photoView = photoView;
        this.nameText = nameText;
        this.sizeText = sizeText;
        this.detailLayout = detailLayout;
        this.innerLayout = innerLayout;
        this.scrollView = scrollView;
        this.cardLayout = cardLayout;
        this.topBar = topBar;
        this.captionText = captionText;
        // These six lookups run on every construction, including direct constructor calls, and
        // search beneath the passed root. Nothing here raises an error for an absent id; the field
        // simply stays null.
        this.cancelDownloadButton = ViewBindings.findChildViewById(rootView, R.id.cancel_download_button);
        this.scaleImageView = ViewBindings.findChildViewById(rootView, R.id.scale_image_view);
        this.downloadText = ViewBindings.findChildViewById(rootView, R.id.download_text);
        this.imageContainer = ViewBindings.findChildViewById(rootView, R.id.image_container);
        this.functionLayout = ViewBindings.findChildViewById(rootView, R.id.function_layout);
        this.previewLayout = ViewBindings.findChildViewById(rootView, R.id.preview_layout);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhotoViewerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PhotoViewerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation, so bind receives the layout's own root rather than the
        // parent that attachToRoot true would return.
        View root = inflater.inflate(R.layout.photo_viewer, parent, false);
        // A requested attach happens afterwards through addView, which needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PhotoViewerBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id for the error message.
        int id;
        // id is updated before each lookup, so a break leaves the failing id behind for the
        // message; the order decides which id is named when several are missing, with backButton
        // first and caption_text last.
        missingId: {
            id = R.id.backButton;
            QMUIAlphaImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.image_viewer;
            HiSubsamplingScaleImageView imageViewer = ViewBindings.findChildViewById(rootView, id);
            if (imageViewer == null) {
                break missingId;
            }

            id = R.id.info_layout;
            LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = R.id.photo_view;
            HiPhotoView photoView = ViewBindings.findChildViewById(rootView, id);
            if (photoView == null) {
                break missingId;
            }

            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.size_text;
            TextView sizeText = ViewBindings.findChildViewById(rootView, id);
            if (sizeText == null) {
                break missingId;
            }

            id = R.id.detail_layout;
            LinearLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailLayout == null) {
                break missingId;
            }

            // No lookup is needed here: this is the root itself, so it cannot be missing and id is
            // left unchanged. A root of another type fails with ClassCastException here, before
            // scroll_view is searched.
            ConstraintLayout innerLayout = (ConstraintLayout) rootView;

            id = R.id.scroll_view;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.card_layout;
            QMUIRoundRelativeLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardLayout == null) {
                break missingId;
            }

            id = R.id.topBar;
            QMUITopBarLayout topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.caption_text;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            // innerLayout is passed as both the first and the ninth argument, which makes getRoot
            // and the innerLayout field return the same view.
            return new PhotoViewerBinding(innerLayout, backButton, imageViewer,
                    infoLayout, photoView, nameText, sizeText, detailLayout, innerLayout,
                    scrollView, cardLayout, topBar, captionText);
        }
        // Runs only after a break; it turns the failing id into its resource name for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
