/*
 * Binds the share member screen's layout to typed view fields. inflate builds the tree and hands
 * it to bind, which requires six views by id, checked in order, and throws naming the first one
 * missing. The constructor stores those six and then looks up five more views by id under the
 * root; these may end up null. getRoot returns the LinearLayout root.
 */
package app.binding;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;

/**
 * The fields are final and tied to one inflated tree, so a fresh tree needs a fresh binding.
 */
public final class FragmentShareMemberBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final RecyclerView firstRecyclerView;

    @NonNull
    public final TextView firstTitleText;

    @NonNull
    public final RecyclerView secondRecyclerView;

    @NonNull
    public final TextView secondTitleText;

    @NonNull
    public final TextView emptyText;
    /**
     * Fields from here down are filled by unchecked lookups in the constructor, so a layout
     * without one of these ids leaves that field null despite its annotation.
     */
    @NonNull
    public final RecyclerView rvVisitors;
    @NonNull
    public final RecyclerView rvMembers;
    @NonNull
    public final TextView membersTitle;
    @NonNull
    public final TextView tvVisitorCount;
    @NonNull
    public final QMUIAlphaImageButton btnBack;

    /**
     * None of the arguments are checked; bind only calls this after confirming that all six child
     * views exist.
     */
    public FragmentShareMemberBinding(@NonNull LinearLayout rootLayout,
                                      @NonNull ImageView avatarImage,
                                      @NonNull RecyclerView firstRecyclerView,
                                      @NonNull TextView firstTitleText,
                                      @NonNull RecyclerView secondRecyclerView,
                                      @NonNull TextView secondTitleText,
                                      @NonNull TextView emptyText) {
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.firstRecyclerView = firstRecyclerView;
        this.firstTitleText = firstTitleText;
        this.secondRecyclerView = secondRecyclerView;
        this.secondTitleText = secondTitleText;
        this.emptyText = emptyText;
        // Each call searches under the rootLayout parameter separately, and its result is stored
        // without a check.
        this.rvVisitors = ViewBindings.findChildViewById(rootLayout, R.id.rv_visitors);
        this.rvMembers = ViewBindings.findChildViewById(rootLayout, R.id.rv_members);
        this.membersTitle = ViewBindings.findChildViewById(rootLayout, R.id.members_title);
        this.tvVisitorCount = ViewBindings.findChildViewById(rootLayout, R.id.tv_visitor_count);
        this.btnBack = ViewBindings.findChildViewById(rootLayout, R.id.btn_back);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentShareMemberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentShareMemberBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // attachToRoot is false so inflate returns the new root for bind; if attachToParent is
        // true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.fragment_share_member, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks avatarImage, then the two recycler views and titles, then emptyText; the first one
     * absent ends the method with an exception.
     */
    @NonNull
    public static FragmentShareMemberBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.avatarImage;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }
            id = R.id.firstRecyclerView;
            RecyclerView firstRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (firstRecyclerView == null) {
                break missingId;
            }
            id = R.id.firstTitleText;
            TextView firstTitleText = ViewBindings.findChildViewById(rootView, id);
            if (firstTitleText == null) {
                break missingId;
            }
            id = R.id.secondRecyclerView;
            RecyclerView secondRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (secondRecyclerView == null) {
                break missingId;
            }
            id = R.id.secondTitleText;
            TextView secondTitleText = ViewBindings.findChildViewById(rootView, id);
            if (secondTitleText == null) {
                break missingId;
            }
            id = R.id.emptyText;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            // The cast comes after all six required checks, so a missing child is reported before
            // any ClassCastException for a root that is not a LinearLayout.
            LinearLayout rootBinding = (LinearLayout) rootView;

            return new FragmentShareMemberBinding(rootBinding, avatarImage, firstRecyclerView,
                    firstTitleText, secondRecyclerView, secondTitleText, emptyText);
        }
        // id holds the id of the check that failed, which getResourceName turns into the name
        // shown in the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
