/*
 * Binds the views of a pull-to-refresh list layout. inflate inflates pull_refresh_list and calls
 * bind, which requires four children and casts the root to a linear layout. The constructor then
 * stores them and separately looks up function_bar without any check.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.HiPullRefreshLayout;

public final class PullRefreshListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RelativeLayout emptyLayout;

    @NonNull
    public final HiPullRefreshLayout refreshLayout;

    /**
     * bind finds this view under the info_layout id, so that id, not a name matching the field,
     * must stay on the header in the layout.
     */
    @NonNull
    public final LinearLayout headerLayout;
    /**
     * Set by the constructor's own lookup rather than by bind; it stays null when no function_bar
     * view is under the root, and nothing reports that.
     */
    @NonNull
    public final LinearLayout functionBar;

    public PullRefreshListBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView recyclerView, @NonNull RelativeLayout emptyLayout,
            @NonNull HiPullRefreshLayout refreshLayout, @NonNull LinearLayout headerLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.emptyLayout = emptyLayout;
        this.refreshLayout = refreshLayout;
        this.headerLayout = headerLayout;
        this.functionBar = ViewBindings.findChildViewById(rootView, R.id.function_bar);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PullRefreshListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PullRefreshListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so bind sees the inflated layout root; any requested attach
        // follows through addView on a parent that must then be non-null.
        View root = inflater.inflate(R.layout.pull_refresh_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PullRefreshListBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id for the error message.
        int id;
        missingId: {
            // The order of the four checks decides which id is reported when several are missing:
            // recycler_view first, info_layout last.
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.empty_layout;
            RelativeLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            HiPullRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.info_layout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            // Reached only when all four lookups found a view; a root that is not a LinearLayout
            // throws ClassCastException at this cast.
            return new PullRefreshListBinding((LinearLayout) rootView, recyclerView, emptyLayout,
                    refreshLayout, headerLayout);
        }
        // Only the failure path resolves the numeric id to its resource name, which ends the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
