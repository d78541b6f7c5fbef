/*
 * Binds the activity_home layout: a RelativeLayout root holding header text, four image buttons, a
 * pull-refresh container, a RecyclerView and several text views. bind resolves nineteen children
 * by id in a fixed order, stops at the first one that is missing, and then passes them with the
 * root to the constructor. The constructor itself looks up two more views, search_button and
 * extra_layout, under the root. Both inflate overloads create the view tree and then delegate to
 * bind, so the fields are filled the same way whichever entry point is used.
 */
package app.binding;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

/**
 * 包含下拉刷新控件和列表的布局；绑定后可直接通过成员变量读取各个 View，避免 findViewById。
 */
public final class HomeListBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RelativeLayout searchLayout;

    /**
     * Filled from the view with id main_version; the field name and the id differ, so trace it to
     * the layout by the id.
     */
    @NonNull
    public final TextView subtitleText;

    /**
     * Taken from tb_goback. The next three buttons come from tb_forward, tb_home and tb_exit, in
     * that order, and their field names do not follow those ids.
     */
    @NonNull
    public final QMUIAlphaImageButton backButton;

    @NonNull
    public final QMUIAlphaImageButton shareButton;

    @NonNull
    public final QMUIAlphaImageButton moreButton;

    @NonNull
    public final QMUIAlphaImageButton refreshButton;

    /**
     * Taken from login_advert_img. contentLayout, footerTitleText and footerSubtitleText likewise
     * come from login_page_layout, login_page_title and login_page_desc.
     */
    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final LinearLayout toolbarLayout;

    @NonNull
    public final HiPullRefreshLayout pullRefreshLayout;

    @NonNull
    public final QMUIRoundLinearLayout contentLayout;

    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final TextView footerTitleText;

    @NonNull
    public final TextView footerSubtitleText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView actionText;
    /**
     * Unlike the fields above, this one is set by the constructor from search_button under
     * rootLayout. It is not passed in and not checked by bind, so it holds whatever that lookup
     * returns.
     */
    @NonNull
    public final QMUIRoundButton searchButton;
    /**
     * Set the same way as searchButton, from extra_layout, with no check in bind.
     */
    @NonNull
    public final LinearLayout extraLayout;

    /**
     * Stores the twenty views in parameter order, which must match the order bind passes them.
     * Many parameters share the TextView type, so swapping two of them still compiles but binds
     * the wrong fields.
     */
    public HomeListBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView titleText,
            @NonNull RelativeLayout searchLayout, @NonNull TextView subtitleText,
            @NonNull QMUIAlphaImageButton backButton, @NonNull QMUIAlphaImageButton shareButton,
            @NonNull QMUIAlphaImageButton moreButton, @NonNull QMUIAlphaImageButton refreshButton,
            @NonNull ImageView coverImage, @NonNull LinearLayout toolbarLayout,
            @NonNull HiPullRefreshLayout pullRefreshLayout, @NonNull QMUIRoundLinearLayout contentLayout,
            @NonNull RecyclerView itemList, @NonNull TextView emptyText,
            @NonNull TextView countText, @NonNull LinearLayout footerLayout,
            @NonNull TextView footerTitleText, @NonNull TextView footerSubtitleText,
            @NonNull TextView statusText, @NonNull TextView actionText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.searchLayout = searchLayout;
        this.subtitleText = subtitleText;
        this.backButton = backButton;
        this.shareButton = shareButton;
        this.moreButton = moreButton;
        this.refreshButton = refreshButton;
        this.coverImage = coverImage;
        this.toolbarLayout = toolbarLayout;
        this.pullRefreshLayout = pullRefreshLayout;
        this.contentLayout = contentLayout;
        this.itemList = itemList;
        this.emptyText = emptyText;
        this.countText = countText;
        this.footerLayout = footerLayout;
        this.footerTitleText = footerTitleText;
        this.footerSubtitleText = footerSubtitleText;
        this.statusText = statusText;
        this.actionText = actionText;
        // These lookups run on every construction, including direct calls. They search rootLayout;
        // when the call comes through bind, that is the same object as the view passed to bind.
        this.searchButton = ViewBindings.findChildViewById(rootLayout, R.id.search_button);
        this.extraLayout = ViewBindings.findChildViewById(rootLayout, R.id.extra_layout);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static HomeListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root has no container layout params until it is added
        // somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is given only so the inflater can build layout params for the root; adding
        // happens next. When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeListBinding bind(@NonNull View rootView) {
        // id is set before each lookup so that a break leaves it naming the first view that was
        // not found. Lookups after that one are never tried.
        int id;
        missingId: {
            id = R.id.main_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.main_search;
            RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }

            id = R.id.main_version;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.tb_goback;
            QMUIAlphaImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.tb_forward;
            QMUIAlphaImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.tb_home;
            QMUIAlphaImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
            if (moreButton == null) {
                break missingId;
            }

            id = R.id.tb_exit;
            QMUIAlphaImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
            if (refreshButton == null) {
                break missingId;
            }

            id = R.id.login_advert_img;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = R.id.lauout_toolbar_parent;
            LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }

            id = R.id.myhi_layout_pullrefresh;
            HiPullRefreshLayout pullRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (pullRefreshLayout == null) {
                break missingId;
            }

            id = R.id.login_page_layout;
            QMUIRoundLinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.item_list;
            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            id = R.id.home_item_empty_text;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.homeitem_count;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.item_page_layout_bottom;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.login_page_title;
            TextView footerTitleText = ViewBindings.findChildViewById(rootView, id);
            if (footerTitleText == null) {
                break missingId;
            }

            id = R.id.login_page_desc;
            TextView footerSubtitleText = ViewBindings.findChildViewById(rootView, id);
            if (footerSubtitleText == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.tv_item_edit;
            TextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            // Reached only when all nineteen lookups found a view. The cast requires the root to
            // be a RelativeLayout, and the argument order mirrors the constructor's parameters.
            return new HomeListBinding((RelativeLayout) rootView, titleText, searchLayout, subtitleText,
                    backButton, shareButton, moreButton, refreshButton, coverImage, toolbarLayout,
                    pullRefreshLayout, contentLayout, itemList, emptyText, countText, footerLayout,
                    footerTitleText, footerSubtitleText, statusText, actionText);
        }
        // Example: if item_list is absent, the eleven lookups before it have passed, id holds
        // item_list's value, and the message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
