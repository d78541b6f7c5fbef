/*
 * Binds round_linear, a QMUIRoundLinearLayout root with an inner QMUIRoundRelativeLayout and an
 * ImageView. bind requires both children and throws, naming the first one absent, before any
 * binding is built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.obderix.jaldetra.R;

public final class RoundLinearBinding implements ViewBinding {
    @NonNull
    public final ImageView icon;
    @NonNull
    public final QMUIRoundRelativeLayout innerLayout;
    @NonNull
    public final QMUIRoundLinearLayout root;

    public RoundLinearBinding(@NonNull QMUIRoundLinearLayout root, @NonNull QMUIRoundRelativeLayout innerLayout, @NonNull ImageView icon) {
        this.root = root;
        this.innerLayout = innerLayout;
        this.icon = icon;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public QMUIRoundLinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static RoundLinearBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RoundLinearBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, then added with addView if requested, so bind always receives the
        // round_linear root itself.
        View root = inflater.inflate(R.layout.round_linear, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RoundLinearBinding bind(@NonNull View rootView) {
        // inner_layout is looked up first, so when both views are absent the message reports
        // inner_layout and icon_4 is never searched.
        int id = R.id.inner_layout;
        QMUIRoundRelativeLayout innerLayout = (QMUIRoundRelativeLayout) ViewBindings.findChildViewById(rootView, R.id.inner_layout);
        if (innerLayout != null) {
            id = R.id.icon_4;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon_4);
            if (icon != null) {
                // The cast needs the root to be a QMUIRoundLinearLayout; any other root type
                // throws ClassCastException once both lookups succeed.
                return new RoundLinearBinding((QMUIRoundLinearLayout) rootView, innerLayout, icon);
            }
        }
        // id is R.id.icon_4 here only when inner_layout was found.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
