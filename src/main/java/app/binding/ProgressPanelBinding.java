/*
 * Binds the progress_panel layout, rooted in a CoordinatorLayout, to typed fields for its images,
 * two ProgressBars with labels, a QMUIProgressBar with percent text, two status texts and a bottom
 * container. bind resolves the thirteen children by id in a fixed order and throws on the first
 * one that is missing. Only when all of them are found does bind call the constructor, which
 * stores them with the root. Both inflate overloads create the tree and then go through bind, so
 * their results always pass the same checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUIProgressBar;

/**
 * 进度面板布局，包含两个 ProgressBar、一个 QMUIProgressBar、若干图片和文本。
 */
public final class ProgressPanelBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final ImageView iconLeftImage;

    @NonNull
    public final ImageView iconRightImage;

    /**
     * A plain ProgressBar, distinct from the QMUIProgressBar in progressBar; the left and right
     * sides each have one of these spinners with its own label.
     */
    @NonNull
    public final ProgressBar leftSpinner;

    @NonNull
    public final TextView leftLabelText;

    @NonNull
    public final ImageView thumbLeftImage;

    @NonNull
    public final ImageView thumbRightImage;

    @NonNull
    public final ProgressBar rightSpinner;

    @NonNull
    public final TextView rightLabelText;

    @NonNull
    public final TextView percentText;

    /**
     * The QMUI progress bar found under progress_bar; percentText is a separate TextView that bind
     * looks up independently.
     */
    @NonNull
    public final QMUIProgressBar progressBar;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final LinearLayout bottomLayout;

    /**
     * Stores the fourteen views in parameter order without any lookup or null check. Several
     * parameters share ImageView, ProgressBar or TextView types, so the compiler will not catch
     * swapped arguments.
     */
    public ProgressPanelBinding(@NonNull CoordinatorLayout rootLayout, @NonNull ImageView iconLeftImage,
            @NonNull ImageView iconRightImage, @NonNull ProgressBar leftSpinner,
            @NonNull TextView leftLabelText, @NonNull ImageView thumbLeftImage,
            @NonNull ImageView thumbRightImage, @NonNull ProgressBar rightSpinner,
            @NonNull TextView rightLabelText, @NonNull TextView percentText,
            @NonNull QMUIProgressBar progressBar, @NonNull TextView statusText,
            @NonNull TextView detailText, @NonNull LinearLayout bottomLayout) {
        this.rootLayout = rootLayout;
        this.iconLeftImage = iconLeftImage;
        this.iconRightImage = iconRightImage;
        this.leftSpinner = leftSpinner;
        this.leftLabelText = leftLabelText;
        this.thumbLeftImage = thumbLeftImage;
        this.thumbRightImage = thumbRightImage;
        this.rightSpinner = rightSpinner;
        this.rightLabelText = rightLabelText;
        this.percentText = percentText;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.detailText = detailText;
        this.bottomLayout = bottomLayout;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ProgressPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root has no layout params from a container until it is
        // added.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only to build layout params, and adding is done explicitly below.
        // With attachToParent true, a null parent makes addView throw.
        View root = inflater.inflate(R.layout.progress_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressPanelBinding bind(@NonNull View rootView) {
        // id is set before each lookup; on a break it still names the view that failed, and later
        // views are not looked up.
        int id;
        missingId: {
            id = R.id.progress_icon_left;
            ImageView iconLeftImage = ViewBindings.findChildViewById(rootView, id);
            if (iconLeftImage == null) {
                break missingId;
            }

            id = R.id.progress_icon_right;
            ImageView iconRightImage = ViewBindings.findChildViewById(rootView, id);
            if (iconRightImage == null) {
                break missingId;
            }

            id = R.id.progress_left_spinner;
            ProgressBar leftSpinner = ViewBindings.findChildViewById(rootView, id);
            if (leftSpinner == null) {
                break missingId;
            }

            id = R.id.progress_left_label;
            TextView leftLabelText = ViewBindings.findChildViewById(rootView, id);
            if (leftLabelText == null) {
                break missingId;
            }

            id = R.id.progress_thumb_left;
            ImageView thumbLeftImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbLeftImage == null) {
                break missingId;
            }

            id = R.id.progress_thumb_right;
            ImageView thumbRightImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbRightImage == null) {
                break missingId;
            }

            id = R.id.progress_right_spinner;
            ProgressBar rightSpinner = ViewBindings.findChildViewById(rootView, id);
            if (rightSpinner == null) {
                break missingId;
            }

            id = R.id.progress_right_label;
            TextView rightLabelText = ViewBindings.findChildViewById(rootView, id);
            if (rightLabelText == null) {
                break missingId;
            }

            id = R.id.progress_percent;
            TextView percentText = ViewBindings.findChildViewById(rootView, id);
            if (percentText == null) {
                break missingId;
            }

            // Looked up as a QMUIProgressBar; the generic call returns whatever type the variable
            // declares, so a view of another type under this id fails at runtime with a
            // ClassCastException.
            id = R.id.progress_bar;
            QMUIProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progress_status;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.progress_detail;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = R.id.progress_bottom;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeed. The cast requires the root to be a
            // CoordinatorLayout.
            return new ProgressPanelBinding((CoordinatorLayout) rootView, iconLeftImage, iconRightImage,
                    leftSpinner, leftLabelText, thumbLeftImage, thumbRightImage, rightSpinner,
                    rightLabelText, percentText, progressBar, statusText, detailText, bottomLayout);
        }
        // Example: with progress_bar absent, the nine lookups before it passed, id holds
        // progress_bar's value, and the message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
