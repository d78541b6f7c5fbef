/*
 * Binds the list_screen layout. inflate builds the view tree, and bind resolves ten required
 * children in a fixed order, stopping at the first absent one with a NullPointerException that
 * names it. A successful bind passes all ten plus the root LinearLayout to the constructor, which
 * also looks up title_view from the root itself. Callers then reach the back button, action
 * button, pull-refresh layout, recycler view, empty container and label texts through the final
 * fields.
 */
package app.binding;

import com.obderix.jaldetra.R;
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

import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

public final class ListScreenBinding implements ViewBinding {
    @NonNull
    public final QMUIRoundButton actionButton;
    @NonNull
    public final QMUIAlphaImageButton backButton;
    @NonNull
    public final QMUIRoundRelativeLayout emptyContainer;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView labelFive;
    @NonNull
    public final TextView labelFour;
    @NonNull
    public final TextView labelOne;
    @NonNull
    public final TextView labelThree;
    @NonNull
    public final TextView labelTwo;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final HiPullRefreshLayout refreshLayout;
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final TextView titleView;

    /**
     * Argument order here must match the call in bind: several parameters share the TextView type,
     * so a swapped pair would still compile but bind the wrong views.
     */
    public ListScreenBinding(@NonNull LinearLayout root, @NonNull ImageView icon, @NonNull QMUIAlphaImageButton backButton,
                              @NonNull QMUIRoundButton actionButton, @NonNull TextView headerText, @NonNull HiPullRefreshLayout refreshLayout,
                              @NonNull QMUIRoundRelativeLayout emptyContainer, @NonNull RecyclerView recyclerView, @NonNull TextView labelOne,
                              @NonNull TextView labelTwo,
                              @NonNull TextView labelThree, @NonNull TextView labelFour, @NonNull TextView labelFive) {
        this.root = root;
        this.icon = icon;
        this.backButton = backButton;
        this.actionButton = actionButton;
        this.headerText = headerText;
        this.refreshLayout = refreshLayout;
        this.emptyContainer = emptyContainer;
        this.recyclerView = recyclerView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        // titleView is the one field not passed in. It is looked up under the root here and is
        // outside bind's checks, so its value is whatever findChildViewById returns for
        // title_view.
        this.titleView = ViewBindings.findChildViewById(root, R.id.title_view);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static ListScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false and calling addView separately keeps the return value the inflated
        // LinearLayout; inflating with attach true would return the parent instead, which bind
        // could not cast.
        View root = inflater.inflate(R.layout.list_screen, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListScreenBinding bind(@NonNull View rootView) {
        // Each step records the id it is about to look up before searching, so on failure the
        // throw below reports exactly the absent view, and views checked earlier are known to be
        // present. For example, if icon through refresh_layout_3 are all found and id_4 is absent,
        // id ends as R.id.id_4.
        int id = R.id.id;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.id);
        if (icon != null) {
            id = R.id.back_button_3;
            QMUIAlphaImageButton backButton = (QMUIAlphaImageButton) ViewBindings.findChildViewById(rootView, R.id.back_button_3);
            if (backButton != null) {
                id = R.id.action_button;
                QMUIRoundButton actionButton = (QMUIRoundButton) ViewBindings.findChildViewById(rootView, R.id.action_button);
                if (actionButton != null) {
                    id = R.id.id_2;
                    TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, R.id.id_2);
                    if (headerText != null) {
                        id = R.id.refresh_layout_3;
                        // This refresh layout uses a different id than the one in
                        // CoordinatorList2Binding, so the two layouts are not interchangeable.
                        HiPullRefreshLayout refreshLayout = (HiPullRefreshLayout) ViewBindings.findChildViewById(rootView, R.id.refresh_layout_3);
                        if (refreshLayout != null) {
                            id = R.id.id_4;
                            // Ids such as id, id_2, id_4, id_6 and id_7 are also looked up by
                            // other bindings, but each lookup is scoped to this rootView, so a
                            // match only comes from this inflated tree.
                            QMUIRoundRelativeLayout emptyContainer = (QMUIRoundRelativeLayout) ViewBindings.findChildViewById(rootView, R.id.id_4);
                            if (emptyContainer != null) {
                                id = R.id.recycler_view_3;
                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recycler_view_3);
                                if (recyclerView != null) {
                                    id = R.id.label_one_2;
                                    TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_one_2);
                                    if (labelOne != null) {
                                        id = R.id.id_6;
                                        TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, R.id.id_6);
                                        if (labelTwo != null) {
                                            id = R.id.label_three;
                                            TextView labelThree = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_three);
                                            if (labelThree != null) {
                                                id = R.id.label_four;
                                                TextView labelFour = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_four);
                                                if (labelFour != null) {
                                                    id = R.id.id_7;
                                                    TextView labelFive = (TextView) ViewBindings.findChildViewById(rootView, R.id.id_7);
                                                    if (labelFive != null) {
                                                        // The cast to LinearLayout happens only after all
                                                        // ten lookups pass; a root of another type then
                                                        // fails with ClassCastException rather than the
                                                        // missing-view error.
                                                        return new ListScreenBinding((LinearLayout) rootView, icon, backButton, actionButton, headerText, refreshLayout,
                                                                emptyContainer, recyclerView, labelOne, labelTwo, labelThree, labelFour, labelFive);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup above returns null; getResourceName converts the int in id back
        // to its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
