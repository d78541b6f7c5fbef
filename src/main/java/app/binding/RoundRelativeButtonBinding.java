package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Holds the views of a layout whose root RelativeLayout also serves as container; it has only
 * bind, no inflate.
 */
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
        // The id variable always holds the id being looked up, so the exception below can name the
        // first required view that was missing.
        int id = 2131296626;
        QMUIRoundButton button = (QMUIRoundButton) ViewBindings.findChildViewById(rootView, 2131296626);
        if (button != null) {
            id = 2131296631;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, 2131296631);
            if (icon != null) {
                // The root itself is the container; no child lookup is made for it, so root and
                // container are the same view.
                RelativeLayout container = (RelativeLayout) rootView;
                id = 2131296635;
                TextView title = (TextView) ViewBindings.findChildViewById(rootView, 2131296635);
                if (title != null) {
                    id = 2131296636;
                    TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, 2131296636);
                    if (subtitle != null) {
                        // The same RelativeLayout is passed twice, once as root and once as
                        // container.
                        return new RoundRelativeButtonBinding(container, button, icon, container, title, subtitle);
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName resolves the numeric id to its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
