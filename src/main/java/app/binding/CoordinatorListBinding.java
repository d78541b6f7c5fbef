package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.obderix.jaldetra.R;

/**
 * View Binding for a CoordinatorLayout-rooted layout with a RecyclerView list.
 */
public final class CoordinatorListBinding implements ViewBinding {

    // Root CoordinatorLayout
    @NonNull
    public final CoordinatorLayout root;

    // Main list view
    @NonNull
    public final RecyclerView listView;
    
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final Button confirmButton;

    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;

    /**
     * The constructor takes confirmButton first, which is not the field order. Bind must follow
     * this parameter list.
     */
    public CoordinatorListBinding(@NonNull CoordinatorLayout root,
            @NonNull Button confirmButton,
            @NonNull RecyclerView listView,
            @NonNull ImageView leftIcon,
            @NonNull ImageView rightIcon,
            @NonNull LinearLayout footerLayout,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText) {
        // The root is already cast by bind. A non-CoordinatorLayout root fails there.
        this.root = root;

        this.confirmButton = confirmButton;
        this.listView = listView;

        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.footerLayout = footerLayout;

        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * Bind an Android View to a View Binding.
     * @param rootView The View to be bound; this will create a new view binding.
     */
    @NonNull
    public static CoordinatorListBinding bind(@NonNull View rootView) {
        // Tracks the ID being looked up, so the error names the first missing view.
        int id;

        // The first null lookup breaks out. Later views are not checked.
        missingId: {
            id = R.id.confirm_button;
            // A view of a different type under this ID throws ClassCastException instead of the
            // missing-view error.
            Button confirmButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.list_view;
            RecyclerView listView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.id;
            ImageView leftIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = R.id.right_icon;
            ImageView rightIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            id = R.id.footer_layout;
            LinearLayout footerLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.title_text_3;
            TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // The argument order mirrors the constructor. leftIcon, rightIcon and footerLayout sit
            // between the list and the texts.
            return new CoordinatorListBinding((CoordinatorLayout) rootView, 
            confirmButton, listView, 
            leftIcon, rightIcon, footerLayout,
            titleText, subtitleText);
        }
        // Missing a required view, so bail
        String missingId = rootView.getResources().getResourceName(id);
        // Only reached through a break. The message carries the resource name for that ID.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflate the View.
     * 
     * @param inflater The {@link LayoutInflater} used to inflate the layout XML.
     */
    @NonNull
    public static CoordinatorListBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the View.
     * 
     * @param inflater The {@link LayoutInflater} used to inflate the layout XML.
     * @param parent The parent of {@link View}.
     * @param attachToParent Whether to attach the inflated layout XML to the parent.
     */
    @NonNull
    public static CoordinatorListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached, so bind receives the layout root and not the parent.
        View view = inflater.inflate(R.layout.coordinator_list, parent, false);
        // When true, parent must be non-null, or addView throws.
        if (attachToParent) {
            parent.addView(view);
        }
        // Bind runs after attaching, so on failure the view stays added.
        return bind(view);
    }

    /**
     * Get the root View.
     * View corresponding to the binding (CoordinatorListBinding).
     * 
     * @return The root {@link View} of the binding (CoordinatorListBinding).
     */
    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
