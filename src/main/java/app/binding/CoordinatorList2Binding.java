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

/**
 * Holds the views of a list layout with a CoordinatorLayout root, a pull-to-refresh wrapper and a
 * RecyclerView.
 */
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
        // The parent is passed only for layout params; the view is attached separately so bind
        // always gets the inflated root.
        View root = inflater.inflate(2131493029, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoordinatorList2Binding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; id always names the current one, so the message
        // points at the first missing view.
        int id = 2131296469;
        QMUIRoundButton button = (QMUIRoundButton) ViewBindings.findChildViewById(rootView, 2131296469);
        if (button != null) {
            id = 2131296581;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, 2131296581);
            if (icon != null) {
                id = 2131296583;
                RelativeLayout topLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, 2131296583);
                if (topLayout != null) {
                    id = 2131296587;
                    RelativeLayout bottomLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, 2131296587);
                    if (bottomLayout != null) {
                        id = 2131297339;
                        HiPullRefreshLayout refreshLayout = (HiPullRefreshLayout) ViewBindings.findChildViewById(rootView, 2131297339);
                        if (refreshLayout != null) {
                            id = 2131297367;
                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131297367);
                            if (recyclerView != null) {
                                // All six children were found; the root cast throws
                                // ClassCastException if the layout root is not a
                                // CoordinatorLayout.
                                return new CoordinatorList2Binding((CoordinatorLayout) rootView, button, icon, topLayout, bottomLayout, refreshLayout, recyclerView);
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first null lookup; the numeric id is turned into its resource name for
        // the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
