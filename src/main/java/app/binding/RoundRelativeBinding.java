/*
 * Gives typed access to the views of the round_relative layout, whose root is a
 * QMUIRoundRelativeLayout. inflate builds the layout and hands it to bind. bind looks up seventeen
 * child views by ID, stops at the first one that is missing and raises a NullPointerException
 * naming it, and otherwise passes all of them to the constructor. The constructor stores those
 * views and then looks up fifteen more directly under the root, without bind's missing-view check.
 * getRoot returns the root layout.
 */
package app.binding;

import android.widget.CheckBox;
import com.obderix.jaldetra.R;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

/**
 * View Binding for a layout whose root is a QMUIRoundRelativeLayout.
 */
public final class RoundRelativeBinding implements ViewBinding {

    // Root layout
    @NonNull
    public final QMUIRoundRelativeLayout root;

    // Views
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView nameText;

    @NonNull
    public final LinearLayout detailLayout;
    @NonNull
    public final RelativeLayout rowOne;
    @NonNull
    public final TextView labelText;

    @NonNull
    public final RelativeLayout rowTwo;
    @NonNull
    public final RelativeLayout rowThree;
    @NonNull
    public final RelativeLayout rowFour;
    @NonNull
    public final RelativeLayout rowFive;

    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final QMUIRoundButton actionButton;
    @NonNull
    public final ImageView iconImage;
    /**
     * This field is bound from R.id.icon_4, while iconImage comes from R.id.icon_image_2.
     */
    @NonNull
    public final ImageView secondIconImage;
    @NonNull
    public final QMUIRadiusImageView avatarImage;

    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView statusText;
    /**
     * The fields from optionOneDay through expiryHintText are not constructor parameters. The
     * constructor fills them with its own lookups, so bind never fails because one of them is
     * missing.
     */
    @NonNull
    public final View optionOneDay;
    @NonNull
    public final View optionTwoDays;
    @NonNull
    public final View optionOneWeek;
    @NonNull
    public final View optionPermanent;
    /**
     * This uses R.id.confirm_button, the same ID that CoordinatorListBinding requires as a Button;
     * here it is read as a QMUIRoundButton.
     */
    @NonNull
    public final QMUIRoundButton confirmButton;
    @NonNull
    public final CheckBox noticeCheck;
    @NonNull
    public final QMUIRoundButton closeButton;
    @NonNull
    public final View expiryCancel;
    @NonNull
    public final LinearLayout expiryPanel;
    @NonNull
    public final TextView expiryLabel;
    @NonNull
    public final LinearLayout expiryHintLayout;
    @NonNull
    public final TextView expiryText;
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final TextView copyTypeText;
    @NonNull
    public final TextView expiryHintText;

    /**
     * The parameter order (title, subtitle, button and images first, then content, detail, rows,
     * footer and status) differs from the field order. bind passes its arguments positionally in
     * exactly this order. The five RelativeLayout rows and several TextViews share types, so a
     * misordered call would compile and assign the wrong views.
     */
    public RoundRelativeBinding(@NonNull QMUIRoundRelativeLayout root,
        @NonNull TextView titleText,
        @NonNull TextView subtitleText,
        @NonNull QMUIRoundButton actionButton,
        @NonNull ImageView iconImage,
        @NonNull ImageView secondIconImage,
        @NonNull QMUIRadiusImageView avatarImage,
        @NonNull LinearLayout contentLayout,
        @NonNull TextView nameText,
        @NonNull LinearLayout detailLayout,
        @NonNull RelativeLayout rowOne,
        @NonNull TextView labelText,
        @NonNull RelativeLayout rowTwo,
        @NonNull RelativeLayout rowThree,
        @NonNull RelativeLayout rowFour,
        @NonNull RelativeLayout rowFive,
        @NonNull TextView footerText,
        @NonNull TextView statusText) {
        // The first seventeen assignments only store what bind found; they do no lookup of their
        // own.
        this.root = root;

        this.titleText = titleText;
        this.subtitleText = subtitleText;

        this.actionButton = actionButton;
        this.iconImage = iconImage;
        this.secondIconImage = secondIconImage;
        this.avatarImage = avatarImage;

        this.contentLayout = contentLayout;
        this.nameText = nameText;

        this.detailLayout = detailLayout;
        this.rowOne = rowOne;
        this.labelText = labelText;

        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.rowFive = rowFive;

        this.footerText = footerText;
        this.statusText = statusText;
        // These fifteen lookups search under root when the binding is constructed. Each result is
        // assigned through findChildViewById's generic return type, so a view of another type
        // under one of these IDs throws ClassCastException here. An absent ID does not make
        // construction fail.
        this.optionOneDay = ViewBindings.findChildViewById(root, R.id.option_one_day);
        this.optionTwoDays = ViewBindings.findChildViewById(root, R.id.option_two_days);
        this.optionOneWeek = ViewBindings.findChildViewById(root, R.id.option_one_week);
        this.optionPermanent = ViewBindings.findChildViewById(root, R.id.option_permanent);
        this.confirmButton = ViewBindings.findChildViewById(root, R.id.confirm_button);
        this.noticeCheck = ViewBindings.findChildViewById(root, R.id.notice_check);
        this.closeButton = ViewBindings.findChildViewById(root, R.id.close_button);
        this.expiryCancel = ViewBindings.findChildViewById(root, R.id.expiry_cancel);
        this.expiryPanel = ViewBindings.findChildViewById(root, R.id.expiry_panel);
        this.expiryLabel = ViewBindings.findChildViewById(root, R.id.expiry_label);
        this.expiryHintLayout = ViewBindings.findChildViewById(root, R.id.expiry_hint_layout);
        this.expiryText = ViewBindings.findChildViewById(root, R.id.expiry_text);
        this.coverImage = ViewBindings.findChildViewById(root, R.id.cover_image);
        this.copyTypeText = ViewBindings.findChildViewById(root, R.id.copy_type_text);
        this.expiryHintText = ViewBindings.findChildViewById(root, R.id.expiry_hint_text);
    }

    /**
     * Bind an Android View to a View Binding.
     * @param rootView The View to be bound; this will create a new view binding.
     */
    @NonNull
    public static RoundRelativeBinding bind(@NonNull View rootView) {
        // id is declared outside the labelled block so that, after a break, it still holds the ID
        // whose lookup failed.
        int id;

        // Each step sets id, searches under rootView and breaks out on null, which skips the
        // remaining lookups. Only reaching the return counts as success.
        missingId: {
            id = R.id.title_text_8;
            TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text_5;
            TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.action_button_4;
            QMUIRoundButton actionButton = (QMUIRoundButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.icon_image_2;
            ImageView iconImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            // icon_4 fills secondIconImage right after icon_image_2 fills iconImage. Both are
            // ImageView, so only their order in the constructor call keeps them apart.
            id = R.id.icon_4;
            ImageView secondIconImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (secondIconImage == null) {
                break missingId;
            }

            id = R.id.avatar_image_2;
            QMUIRadiusImageView avatarImage = (QMUIRadiusImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.content_layout_3;
            LinearLayout contentLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.name_text_2;
            TextView nameText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.detail_layout_2;
            LinearLayout detailLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (detailLayout == null) {
                break missingId;
            }

            // The rows are looked up from one to five, with label_text_3 between the first and
            // second, matching the order the constructor expects.
            id = R.id.row_one;
            RelativeLayout rowOne = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rowOne == null) {
                break missingId;
            }

            id = R.id.label_text_3;
            TextView labelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.row_two;
            RelativeLayout rowTwo = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rowTwo == null) {
                break missingId;
            }

            id = R.id.row_three;
            RelativeLayout rowThree = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rowThree == null) {
                break missingId;
            }

            id = R.id.row_four;
            RelativeLayout rowFour = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rowFour == null) {
                break missingId;
            }

            id = R.id.row_five;
            RelativeLayout rowFive = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rowFive == null) {
                break missingId;
            }

            id = R.id.footer_text;
            TextView footerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = R.id.status_text;
            TextView statusText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // The root is cast only after all seventeen children are found, so a root that is not
            // a QMUIRoundRelativeLayout throws ClassCastException here instead of the missing-view
            // message.
            return new RoundRelativeBinding((QMUIRoundRelativeLayout) rootView, 
                titleText, subtitleText, 
                actionButton, iconImage, secondIconImage, avatarImage,
                contentLayout, nameText, 
                detailLayout, rowOne, labelText, rowTwo, rowThree, rowFour, rowFive,
                footerText, statusText);
        }
        // Missing a required view, so bail
        String missingId = rootView.getResources().getResourceName(id);
        // Example: if title_text_8 and subtitle_text_5 are found but action_button_4 is not, id is
        // R.id.action_button_4 when the block is left. The message then ends with a name of the
        // form <package>:id/action_button_4, and the fifteen constructor lookups never run.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflate the View.
     * 
     * @param inflater The {@link LayoutInflater} used to inflate the layout XML.
     */
    @NonNull
    public static RoundRelativeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is left unattached
        // for the caller to place.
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
    public static RoundRelativeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params for the root. attachToRoot is always false, so the
        // call returns the new root rather than the parent.
        View view = inflater.inflate(R.layout.round_relative, parent, false);
        if (attachToParent) {
            // The view is attached before bind runs, so when attachToParent is true it is already
            // in parent when the binding is returned.
            parent.addView(view);
        }
        // The layout must have a QMUIRoundRelativeLayout root and declare the seventeen IDs bind
        // checks, or this call throws.
        return bind(view);
    }

    /**
     * Get the root View.
     * View corresponding to the binding (RoundRelativeBinding).
     * 
     * @return The root {@link View} of the binding (RoundRelativeBinding).
     */
    @NonNull
    @Override
    public QMUIRoundRelativeLayout getRoot() {
        // This returns the root the binding was built with, typed as QMUIRoundRelativeLayout so
        // callers need no cast.
        return root;
    }
}
