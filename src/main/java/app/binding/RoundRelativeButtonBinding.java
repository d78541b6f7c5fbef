/*
 * Binds a RelativeLayout row holding a QMUIRoundButton, an ImageView and two texts. Only bind is
 * offered, so the caller must already have the inflated view. bind checks four ids in order and
 * throws, naming the first one absent. The root is stored twice, as both root and container.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.obderix.jaldetra.R;

public final class RoundRelativeButtonBinding implements ViewBinding {
    @NonNull
    public final QMUIRoundButton button;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final RelativeLayout root;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView title;

    public RoundRelativeButtonBinding(@NonNull RelativeLayout root, @NonNull QMUIRoundButton button, @NonNull ImageView icon, @NonNull RelativeLayout container, @NonNull TextView title, @NonNull TextView subtitle) {
        this.root = root;
        this.button = button;
        this.icon = icon;
        this.container = container;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static RoundRelativeButtonBinding bind(@NonNull View rootView) {
        int id = R.id.button_3;
        QMUIRoundButton button = (QMUIRoundButton) ViewBindings.findChildViewById(rootView, R.id.button_3);
        if (button != null) {
            id = R.id.icon_2;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon_2);
            if (icon != null) {
                // container is the root itself, cast rather than looked up. The cast sits between
                // the icon and title checks, so a root that is not a RelativeLayout throws
                // ClassCastException only when button_3 and icon_2 were found.
                RelativeLayout container = (RelativeLayout) rootView;
                id = R.id.title;
                TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.title);
                if (title != null) {
                    id = R.id.subtitle;
                    TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.subtitle);
                    if (subtitle != null) {
                        // container is passed for both root and container, so after bind the two
                        // fields reference the same view.
                        return new RoundRelativeButtonBinding(container, button, icon, container, title, subtitle);
                    }
                }
            }
        }
        // id names the first of button_3, icon_2, title and subtitle whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
