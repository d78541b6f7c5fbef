/*
 * Gives typed access to the views of the coordinator_screen layout, whose root is a
 * CoordinatorLayout. inflate builds the layout, optionally adds it to a parent, and hands the new
 * root to bind. bind looks up twenty-four child views by ID in a fixed order, and only when every
 * one is found does it pass them with the root to the constructor. The first missing view ends the
 * lookups and becomes a NullPointerException naming that view's resource. The resulting object
 * keeps each view in a public final field and returns the root through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;
import com.obderix.jaldetra.R;

/**
 * View Binding for a layout whose root is a CoordinatorLayout.
 */
public final class CoordinatorScreenBinding implements ViewBinding {

    // Root CoordinatorLayout
    @NonNull
    public final CoordinatorLayout root;

    /**
     * Every field below is set once by the constructor from the view bind found for the matching
     * ID; nothing in this class reassigns or re-queries them later.
     */
    @NonNull
    public final QMUIRoundLinearLayout roundLayout;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final LinearLayout leadingLayout;
    @NonNull
    public final QMUISpanTouchFixTextView titleText;
    @NonNull
    public final QMUISpanTouchFixTextView subtitleText;
    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final QMUIRoundButton actionButton; // button

    @NonNull
    public final LinearLayout detailLayout;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView valueText;

    @NonNull
    public final RecyclerView listView;
    @NonNull
    public final QMUIProgressBar progressBar; // progress bar

    @NonNull
    public final NestedScrollView scrollView;
    /**
     * This has the same type as listView, so swapping the two in the constructor call would still
     * compile while wiring each field to the other list.
     */
    @NonNull
    public final RecyclerView secondListView;

    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final QMUIRadiusImageView avatarImage;
    @NonNull
    public final TextView captionText;

    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final TextView tertiaryText;
    @NonNull
    public final TextView secondaryText;

    /**
     * The parameter order differs from the field order: labelText comes before detailLayout, and
     * captionText before footerLayout. bind passes its arguments positionally in exactly this
     * order. Several neighbouring parameters share a type, so a misordered call would compile and
     * silently assign the wrong view.
     */
    public CoordinatorScreenBinding(@NonNull CoordinatorLayout root,
            @NonNull QMUIRoundLinearLayout roundLayout,
            @NonNull AppBarLayout appBar,
            @NonNull CollapsingToolbarLayout collapsingToolbar,
            @NonNull LinearLayout leadingLayout,
            @NonNull QMUISpanTouchFixTextView titleText,
            @NonNull QMUISpanTouchFixTextView subtitleText,
            @NonNull LinearLayout actionLayout,
            @NonNull ImageView iconImage,
            @NonNull TextView nameText,
            @NonNull QMUIRoundButton actionButton,
            @NonNull TextView labelText,
            @NonNull LinearLayout detailLayout,
            @NonNull TextView valueText,
            @NonNull RecyclerView listView,
            @NonNull QMUIProgressBar progressBar,
            @NonNull NestedScrollView scrollView,
            @NonNull RecyclerView secondListView,
            @NonNull TextView captionText,
            @NonNull LinearLayout footerLayout,
            @NonNull QMUIRadiusImageView avatarImage,
            @NonNull LinearLayout bottomLayout,
            @NonNull TextView tertiaryText,
            @NonNull TextView secondaryText,
            @NonNull ImageView badgeImage) {
        // The constructor only stores references and does no lookup or null check of its own, so
        // the views are non-null only because bind checked each one before calling it.
        this.root = root;

        this.roundLayout = roundLayout;
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.leadingLayout = leadingLayout;

        this.actionLayout = actionLayout;
        this.iconImage = iconImage;
        this.nameText = nameText;
        this.actionButton = actionButton;

        this.detailLayout = detailLayout;
        this.labelText = labelText;
        this.valueText = valueText;

        this.listView = listView;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.secondListView = secondListView;

        this.footerLayout = footerLayout;
        this.avatarImage = avatarImage;
        this.captionText = captionText;

        this.bottomLayout = bottomLayout;
        this.tertiaryText = tertiaryText;
        this.secondaryText = secondaryText;
        this.badgeImage = badgeImage;
    }

    /**
     * Bind an Android View to a View Binding.
     * @param rootView The View to be bound; this will create a new view binding.
     */
    @NonNull
    public static CoordinatorScreenBinding bind(@NonNull View rootView) {
        // id is declared outside the labelled block so that, after a break, it still holds the ID
        // whose lookup failed and can be named in the exception.
        int id;

        // The labelled block gives failure a single exit. Each step sets id, searches under
        // rootView and breaks out on null, which skips every later lookup. Only falling through to
        // the return counts as success.
        missingId: {
            id = R.id.round_layout;
            // The cast is not checked at compile time: if a view with this ID exists but is not a
            // QMUIRoundLinearLayout, it throws ClassCastException instead of taking the
            // missing-view path.
            QMUIRoundLinearLayout roundLayout = (QMUIRoundLinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (roundLayout == null) {
                break missingId;
            }

            id = R.id.app_bar;
            AppBarLayout appBar = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.collapsing_toolbar;
            CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            id = R.id.leading_layout;
            LinearLayout leadingLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (leadingLayout == null) {
                break missingId;
            }

            // Both title_text_9 and subtitle_text_6 are read as QMUISpanTouchFixTextView, so only
            // their position in the constructor call decides which one becomes titleText and which
            // subtitleText.
            id = R.id.title_text_9;
            QMUISpanTouchFixTextView titleText = (QMUISpanTouchFixTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text_6;
            QMUISpanTouchFixTextView subtitleText = (QMUISpanTouchFixTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.action_layout;
            LinearLayout actionLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }

            id = R.id.icon_image;
            ImageView iconImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.name_text;
            TextView nameText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.action_button_3;
            QMUIRoundButton actionButton = (QMUIRoundButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // label_text_2 is looked up before detail_layout to match the constructor's parameter
            // order rather than the field order; the order of lookups only decides which missing
            // ID gets reported first.
            id = R.id.label_text_2;
            TextView labelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.detail_layout;
            LinearLayout detailLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (detailLayout == null) {
                break missingId;
            }

            id = R.id.value_text;
            TextView valueText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.list_view_2;
            RecyclerView listView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.progress_bar_2;
            QMUIProgressBar progressBar = (QMUIProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.scroll_view_2;
            NestedScrollView scrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.second_list_view;
            RecyclerView secondListView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (secondListView == null) {
                break missingId;
            }

            id = R.id.caption_text;
            TextView captionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.footer_layout_3;
            LinearLayout footerLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.avatar_image;
            QMUIRadiusImageView avatarImage = (QMUIRadiusImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.bottom_layout_4;
            LinearLayout bottomLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.tertiary_text;
            TextView tertiaryText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tertiaryText == null) {
                break missingId;
            }

            id = R.id.secondary_text;
            TextView secondaryText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) {
                break missingId;
            }

            id = R.id.badge_image;
            ImageView badgeImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            // The root is cast to CoordinatorLayout only after all children are found, so a root
            // of another type passes every lookup and then throws ClassCastException here rather
            // than the missing-view message.
            return new CoordinatorScreenBinding((CoordinatorLayout) rootView, 
            roundLayout, appBar, collapsingToolbar, leadingLayout, titleText, subtitleText, 
            actionLayout, iconImage, nameText, actionButton, 
            labelText, detailLayout, valueText,
            listView, progressBar, scrollView, secondListView,
            captionText, footerLayout, avatarImage,
            bottomLayout, tertiaryText, secondaryText, badgeImage);
        }
        // Missing a required view, so bail
        String missingId = rootView.getResources().getResourceName(id);
        // Example: if round_layout, app_bar and collapsing_toolbar are found but leading_layout is
        // not, id still equals R.id.leading_layout. getResourceName then gives a name of the form
        // <package>:id/leading_layout, and the message reads "Missing required view with ID:
        // <package>:id/leading_layout".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflate the View.
     * 
     * @param inflater The {@link LayoutInflater} used to inflate the layout XML.
     */
    @NonNull
    public static CoordinatorScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and is attached
        // to nothing; the caller must add it to a hierarchy itself.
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
    public static CoordinatorScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the inflater can build the root's layout params from it.
        // attachToRoot is always false, so the call returns the new root itself rather than the
        // parent.
        View view = inflater.inflate(R.layout.coordinator_screen, parent, false);
        // The view is added to parent here, before bind runs, so when attachToParent is true it is
        // already in the hierarchy by the time the binding is returned.
        if (attachToParent) {
            parent.addView(view);
        }
        // The lookups run on the freshly inflated root, so the layout must have a
        // CoordinatorLayout root and declare all twenty-four IDs, or this call throws.
        return bind(view);
    }

    /**
     * Get the root View.
     * View corresponding to the binding (CoordinatorScreenBinding).
     * 
     * @return The root {@link View} of the binding (CoordinatorScreenBinding).
     */
    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        // This returns the same CoordinatorLayout the binding was built with; the narrowed return
        // type lets callers use it without a cast.
        return root;
    }
}
