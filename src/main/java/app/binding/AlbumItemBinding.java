/*
 * Holds typed references to the views of one album list item, so callers reach them without
 * repeated id lookups. A caller gets an instance from either inflate overload, which inflates the
 * album_item layout and hands its root to bind. A caller with an already inflated view can call
 * bind directly. bind looks up twelve children by id in a fixed order and throws, naming the id,
 * at the first one that is absent. Otherwise it passes them to the constructor, which only stores
 * them. The root must be the rounded linear layout type, because bind casts it.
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
import com.obderix.jaldetra.view.RoundAngleImageView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

public final class AlbumItemBinding implements ViewBinding {
    /**
     * The inflated root itself, returned by getRoot; bind gets it by casting the view it was
     * given, so it is that view, not a child found beneath it.
     */
    @NonNull
    public final QMUIRoundLinearLayout rootView;

    @NonNull
    public final QMUIRadiusImageView avatarImage;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final LinearLayout tagLayout;

    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final RoundAngleImageView imageOne;

    @NonNull
    public final RoundAngleImageView imageTwo;

    @NonNull
    public final RoundAngleImageView imageThree;

    @NonNull
    public final RoundAngleImageView imageFour;

    @NonNull
    public final QMUIRoundLinearLayout footerLayout;

    @NonNull
    public final TextView countText;

    /**
     * Stores every reference exactly as given, with no lookup or null check; bind reaches this
     * only after all twelve lookups have returned a view.
     */
    public AlbumItemBinding(@NonNull QMUIRoundLinearLayout rootView,
            @NonNull QMUIRadiusImageView avatarImage, @NonNull ImageView iconView,
            @NonNull TextView nameText, @NonNull LinearLayout tagLayout,
            @NonNull RecyclerView itemList, @NonNull TextView dateText,
            @NonNull RoundAngleImageView imageOne, @NonNull RoundAngleImageView imageTwo,
            @NonNull RoundAngleImageView imageThree, @NonNull RoundAngleImageView imageFour,
            @NonNull QMUIRoundLinearLayout footerLayout, @NonNull TextView countText) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.iconView = iconView;
        this.nameText = nameText;
        this.tagLayout = tagLayout;
        this.itemList = itemList;
        this.dateText = dateText;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
        this.footerLayout = footerLayout;
        this.countText = countText;
    }

    @Override
    @NonNull
    public QMUIRoundLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AlbumItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the view comes back detached, and the caller must add it to a
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlbumItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, because inflate with attachToRoot true would return the
        // parent rather than the new layout root that bind needs.
        View root = inflater.inflate(R.layout.album_item, parent, false);
        // Attaching is done after inflation, with addView; parent must be non-null whenever
        // attachToParent is true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AlbumItemBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id for the error message.
        int id;
        // Each step sets id before its lookup, so after a break id holds the id that failed. If
        // icon_view is absent, id is R.id.icon_view at the throw, and the avatar already found is
        // dropped.
        missingId: {
            id = R.id.avatar_image;
            // findChildViewById searches the views beneath rootView and returns null when none
            // carries the id, which is what each following check tests.
            QMUIRadiusImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.icon_view;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.album_name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.tag_layout;
            LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
            if (tagLayout == null) {
                break missingId;
            }

            id = R.id.item_list;
            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            id = R.id.date_text;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.image_one;
            RoundAngleImageView imageOne = ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }

            id = R.id.image_two;
            RoundAngleImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }

            id = R.id.image_three;
            RoundAngleImageView imageThree = ViewBindings.findChildViewById(rootView, id);
            if (imageThree == null) {
                break missingId;
            }

            id = R.id.image_four;
            RoundAngleImageView imageFour = ViewBindings.findChildViewById(rootView, id);
            if (imageFour == null) {
                break missingId;
            }

            id = R.id.footer_layout;
            QMUIRoundLinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.count_text;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            // Reached only when all twelve lookups succeeded; if rootView is not the rounded
            // linear layout type, the cast throws ClassCastException here.
            return new AlbumItemBinding((QMUIRoundLinearLayout) rootView, avatarImage, iconView,
                    nameText, tagLayout, itemList, dateText, imageOne, imageTwo, imageThree,
                    imageFour, footerLayout, countText);
        }
        // getResourceName turns the numeric id into its package:type/entry name; this runs only on
        // the failure path, so a successful bind does no resource lookup.
        String missingId = rootView.getResources().getResourceName(id);
        // The message ends with that resource name, so a missing date_text yields a message ending
        // in id/date_text.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
