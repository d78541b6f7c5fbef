/*
 * Holds typed references to the views of one upload entry, laid out under a coordinator layout
 * root. Both inflate overloads inflate upload_item and pass its root to bind. bind looks up eleven
 * children by id in a fixed order. At the first missing child it throws with that id's resource
 * name; otherwise it casts the root and hands everything to the constructor. The constructor only
 * stores the references, so after bind returns every field points at a view found in the layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class UploadItemBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final QMUIRoundButton actionButton;

    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final ImageView thumbnailView;

    @NonNull
    public final ImageView previewView;

    @NonNull
    public final RelativeLayout overlayLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ProgressBar uploadBar;

    @NonNull
    public final ImageView statusIcon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    /**
     * Assigns each argument unchanged; no lookups or null checks happen here, so a direct caller
     * must supply real views for all twelve parameters.
     */
    public UploadItemBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView coverImage,
            @NonNull QMUIRoundButton actionButton, @NonNull ProgressBar loadingBar,
            @NonNull ImageView thumbnailView, @NonNull ImageView previewView,
            @NonNull RelativeLayout overlayLayout, @NonNull LinearLayout contentLayout,
            @NonNull ProgressBar uploadBar, @NonNull ImageView statusIcon,
            @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.coverImage = coverImage;
        this.actionButton = actionButton;
        this.loadingBar = loadingBar;
        this.thumbnailView = thumbnailView;
        this.previewView = previewView;
        this.overlayLayout = overlayLayout;
        this.contentLayout = contentLayout;
        this.uploadBar = uploadBar;
        this.statusIcon = statusIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UploadItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the returned root is detached until the caller adds it to
        // a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UploadItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation, because inflate with attachToRoot true would return the
        // parent instead of the root that bind needs.
        View root = inflater.inflate(R.layout.upload_item, parent, false);
        // Attaching is done separately with addView, which calls into parent, so parent must be
        // non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UploadItemBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id for the error message.
        int id;
        // Setting id before each lookup leaves the failing id in place when a check breaks out. If
        // cover_image exists but action_button does not, the message names action_button and the
        // cover image found is discarded.
        missingId: {
            id = R.id.cover_image;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = R.id.action_button;
            QMUIRoundButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.loading_bar;
            ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            id = R.id.thumbnail_view;
            ImageView thumbnailView = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailView == null) {
                break missingId;
            }

            id = R.id.preview_view;
            ImageView previewView = ViewBindings.findChildViewById(rootView, id);
            if (previewView == null) {
                break missingId;
            }

            id = R.id.overlay_layout;
            RelativeLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
            if (overlayLayout == null) {
                break missingId;
            }

            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // This is a second progress bar, under its own upload_bar id, separate from
            // loading_bar, so each one must be present for bind to succeed.
            id = R.id.upload_bar;
            ProgressBar uploadBar = ViewBindings.findChildViewById(rootView, id);
            if (uploadBar == null) {
                break missingId;
            }

            id = R.id.status_icon;
            ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // Reached only after all eleven checks pass; a root that is not a CoordinatorLayout
            // throws ClassCastException here.
            return new UploadItemBinding((CoordinatorLayout) rootView, coverImage, actionButton,
                    loadingBar, thumbnailView, previewView, overlayLayout, contentLayout,
                    uploadBar, statusIcon, titleText, subtitleText);
        }
        // Resolves the numeric id to its package:type/entry name only on failure, and this name
        // ends the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
