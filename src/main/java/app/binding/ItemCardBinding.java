/*
 * Binds a card item layout to typed fields for its root, cover image, badge, title, tag row, inner
 * list, subtitle and price. inflate builds the tree and passes it to bind, which requires each of
 * the seven child views by id in order and throws naming the first one missing. Unlike the other
 * bindings, the constructor does no lookups of its own, so every field is filled from a checked
 * argument.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

/**
 * Holds views from one inflated card; as an item layout it can be built once per row and kept
 * alongside that row's views.
 */
public final class ItemCardBinding implements ViewBinding {
    @NonNull
    public final QMUIRoundLinearLayout rootLayout;

    @NonNull
    public final QMUIRadiusImageView coverImage;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout tagsLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView priceText;

    /**
     * Stores all eight views as given; through bind none can be null, but direct callers must keep
     * that rule themselves.
     */
    public ItemCardBinding(@NonNull QMUIRoundLinearLayout rootLayout,
                           @NonNull QMUIRadiusImageView coverImage,
                           @NonNull ImageView badgeImage,
                           @NonNull TextView titleText,
                           @NonNull LinearLayout tagsLayout,
                           @NonNull RecyclerView recyclerView,
                           @NonNull TextView subtitleText,
                           @NonNull TextView priceText) {
        this.rootLayout = rootLayout;
        this.coverImage = coverImage;
        this.badgeImage = badgeImage;
        this.titleText = titleText;
        this.tagsLayout = tagsLayout;
        this.recyclerView = recyclerView;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
    }

    @Override
    @NonNull
    public QMUIRoundLinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCardBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // Inflates without attaching so inflate returns the card root rather than the parent; with
        // attachToParent true a null parent makes addView throw, and the card is added before
        // bind, so a failing bind still leaves it in the parent.
        View root = inflater.inflate(R.layout.item_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each required id is checked in turn; a missing view stops the checks at that id.
     */
    @NonNull
    public static ItemCardBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.coverImage;
            QMUIRadiusImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }
            id = R.id.badgeImage;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.tagsLayout;
            LinearLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
            if (tagsLayout == null) {
                break missingId;
            }
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.priceText;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            // The root is cast only after all seven children are found; a root that is not a
            // QMUIRoundLinearLayout then fails with a ClassCastException.
            QMUIRoundLinearLayout rootLayout = (QMUIRoundLinearLayout) rootView;

            return new ItemCardBinding(rootLayout, coverImage, badgeImage, titleText, tagsLayout,
                    recyclerView, subtitleText, priceText);
        }
        // Reached only by a break, with id set to the view that was not found, so the message
        // names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
