package app.binding;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.obderix.jaldetra.R;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * View Binding for a layout whose root is a LinearLayout.
 */
public final class LinearFrameBinding implements ViewBinding {

    // Root layout
    @NonNull
    public final LinearLayout root;

    // Views
    @NonNull
    public final ImageView firstIcon;
    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final LinearLayout leftLayout;
    @NonNull
    public final ImageView secondIcon;
    @NonNull
    public final LinearLayout rightLayout;

    @NonNull
    public final ImageView thirdIcon;
    @NonNull
    public final TextView captionText;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final QMUIAlphaImageButton btnBack;
    @NonNull
    public final View tabFirst;
    @NonNull
    public final View tabSecond;

    /**
     * The constructor order matches the lookup order in bind. Keep both in step, because several
     * parameters share a type.
     */
    public LinearFrameBinding(@NonNull LinearLayout root,
            @NonNull ImageView firstIcon,
            @NonNull FrameLayout frameLayout,
            @NonNull LinearLayout leftLayout,
            @NonNull ImageView secondIcon,
            @NonNull LinearLayout rightLayout,
            @NonNull ImageView thirdIcon,
            @NonNull TextView captionText) {
        // Cast in bind. Fails if the layout root is not a LinearLayout.
        this.root = root;

        this.firstIcon = firstIcon;
        this.frameLayout = frameLayout;

        this.leftLayout = leftLayout;
        this.secondIcon = secondIcon;
        this.rightLayout = rightLayout;
        this.thirdIcon = thirdIcon;

        this.captionText = captionText;
        this.tvTitle = ViewBindings.findChildViewById(root, R.id.tv_title);
        this.btnBack = ViewBindings.findChildViewById(root, R.id.btn_back);
        this.tabFirst = ViewBindings.findChildViewById(root, R.id.tab_first);
        this.tabSecond = ViewBindings.findChildViewById(root, R.id.tab_second);
    }

    /**
     * Bind an Android View to a View Binding.
     * @param rootView The View to be bound; this will create a new view binding.
     */
    @NonNull
    public static LinearFrameBinding bind(@NonNull View rootView) {
        // Stays set to the last attempted ID, so the error names the view that was not found.
        int id;

        // Any null lookup breaks out at once. Only the first missing ID is reported.
        missingId: {
            id = R.id.id;
            // This ID is also used by CoordinatorListBinding. IDs are looked up within this root
            // only, so sharing is allowed.
            ImageView firstIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (firstIcon == null) {
                break missingId;
            }

            id = R.id.frame_layout;
            // A different view type under this ID throws ClassCastException, not the missing-view
            // error.
            FrameLayout frameLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.left_layout_2;
            LinearLayout leftLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (leftLayout == null) {
                break missingId;
            }

            id = R.id.second_icon;
            ImageView secondIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (secondIcon == null) {
                break missingId;
            }

            id = R.id.right_layout_2;
            LinearLayout rightLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rightLayout == null) {
                break missingId;
            }

            id = R.id.third_icon;
            ImageView thirdIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (thirdIcon == null) {
                break missingId;
            }

            // The last required view. If its ID is absent, the bind fails even though all earlier
            // views were found.
            id = R.id.id_6;
            TextView captionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            // The root cast throws if the inflated root is not a LinearLayout.
            return new LinearFrameBinding((LinearLayout) rootView, 
            firstIcon, frameLayout, 
            leftLayout, secondIcon,
            rightLayout, thirdIcon,
            captionText);
        }
        // Missing a required view, so bail
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName can itself throw for an ID unknown to these resources.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflate the View.
     * 
     * @param inflater The {@link LayoutInflater} used to inflate the layout XML.
     */
    @NonNull
    public static LinearFrameBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, no attach.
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
    public static LinearFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so bind sees the layout root.
        View view = inflater.inflate(R.layout.linear_frame, parent, false);
        // A true value requires a non-null parent.
        if (attachToParent) {
            parent.addView(view);
        }
        // Attached before binding, so a bind failure leaves the view in the parent.
        return bind(view);
    }

    /**
     * Get the root View.
     * View corresponding to the binding (LinearFrameBinding).
     * 
     * @return The root {@link View} of the binding (LinearFrameBinding).
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
