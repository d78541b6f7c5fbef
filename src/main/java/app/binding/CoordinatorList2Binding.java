/*
 * Wraps an inflated coordinator_list2 view tree and exposes its child views as final fields. The
 * inflate overloads create the tree and pass it to bind, which looks up six views by id in a fixed
 * order. If all six are found, bind builds the binding; otherwise it throws, naming the first view
 * it could not find. The constructor stores those six views and then looks up five more ids itself
 * from the root.
 */
package app.binding;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import android.widget.LinearLayout;
import com.obderix.jaldetra.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class CoordinatorList2Binding implements ViewBinding {
    @NonNull
    public final QMUIRoundButton button;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final HiPullRefreshLayout refreshLayout;
    @NonNull
    public final CoordinatorLayout root;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final RelativeLayout topLayout;

    @NonNull
    public final RelativeLayout bottomLayout;
    @NonNull
    public final QMUIRoundButton addButton;
    @NonNull
    public final LinearLayout headerView;
    @NonNull
    public final QMUIAlphaImageButton backButton;
    @NonNull
    public final HiPullRefreshLayout pullRefreshLayout;
    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Takes the root and the six views bind verified. The remaining five fields come from
     * findChildViewById calls on the root inside this constructor, so they are outside bind's
     * checks and hold whatever that lookup returns.
     */
    public CoordinatorList2Binding(@NonNull CoordinatorLayout root, @NonNull QMUIRoundButton button, @NonNull ImageView icon,
                                    @NonNull RelativeLayout topLayout, @NonNull RelativeLayout bottomLayout,
                                    @NonNull HiPullRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.button = button;
        this.icon = icon;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.addButton = ViewBindings.findChildViewById(root, R.id.add_button);
        this.headerView = ViewBindings.findChildViewById(root, R.id.header_view);
        this.backButton = ViewBindings.findChildViewById(root, R.id.back_button);
        this.pullRefreshLayout = ViewBindings.findChildViewById(root, R.id.pull_refresh_layout);
        this.contentLayout = ViewBindings.findChildViewById(root, R.id.content_layout);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static CoordinatorList2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoordinatorList2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view the inflated CoordinatorLayout rather than the
        // parent, which is what bind casts; parent only supplies LayoutParams here, and the actual
        // attach is done by addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.coordinator_list2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoordinatorList2Binding bind(@NonNull View rootView) {
        // id is set just before each lookup, so when a lookup returns null the nested ifs fall
        // through to the throw with that id. For example, if button and icon are found but
        // top_layout is not, id was last set to R.id.top_layout, the message names that resource,
        // and refresh_layout_4 and recycler_view_2 are never searched.
        int id = R.id.button;
        QMUIRoundButton button = (QMUIRoundButton) ViewBindings.findChildViewById(rootView, R.id.button);
        if (button != null) {
            id = R.id.icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon);
            if (icon != null) {
                id = R.id.top_layout;
                RelativeLayout topLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.top_layout);
                if (topLayout != null) {
                    id = R.id.bottom_layout;
                    RelativeLayout bottomLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.bottom_layout);
                    if (bottomLayout != null) {
                        id = R.id.refresh_layout_4;
                        HiPullRefreshLayout refreshLayout = (HiPullRefreshLayout) ViewBindings.findChildViewById(rootView, R.id.refresh_layout_4);
                        if (refreshLayout != null) {
                            id = R.id.recycler_view_2;
                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recycler_view_2);
                            if (recyclerView != null) {
                                // The cast to CoordinatorLayout runs only after all six lookups
                                // succeed, so a tree with another root type fails with
                                // ClassCastException instead of the missing-view error.
                                return new CoordinatorList2Binding((CoordinatorLayout) rootView, button, icon, topLayout, bottomLayout, refreshLayout, recyclerView);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
