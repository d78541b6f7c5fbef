package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

/**
 * Holds the views of a form layout with an input field, two buttons and text views, with a
 * QMUIRoundLinearLayout root.
 */
public final class RoundFormBinding implements ViewBinding {
    @NonNull
    public final Button button;
    @NonNull
    public final QMUIRoundLinearLayout container;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final TextView footer;
    @NonNull
    public final TextView hint;
    @NonNull
    public final EditText input;
    @NonNull
    public final TextView message;
    @NonNull
    public final QMUIRoundLinearLayout root;

    public RoundFormBinding(@NonNull QMUIRoundLinearLayout root, @NonNull Button button, @NonNull TextView hint, @NonNull EditText input,
                             @NonNull QMUIRoundLinearLayout container, @NonNull Button confirmButton, @NonNull TextView message,
                             @NonNull TextView footer) {
        this.root = root;
        this.button = button;
        this.hint = hint;
        this.input = input;
        this.container = container;
        this.confirmButton = confirmButton;
        this.message = message;
        this.footer = footer;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public QMUIRoundLinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static RoundFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RoundFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives layout params only; the view is added to it below when attachToParent
        // is true.
        View root = inflater.inflate(2131493116, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RoundFormBinding bind(@NonNull View rootView) {
        // The seven lookups run in order, and id always names the one in progress so a failure
        // names it.
        int id = 2131296619;
        Button button = (Button) ViewBindings.findChildViewById(rootView, 2131296619);
        if (button != null) {
            id = 2131296620;
            TextView hint = (TextView) ViewBindings.findChildViewById(rootView, 2131296620);
            if (hint != null) {
                id = 2131296621;
                EditText input = (EditText) ViewBindings.findChildViewById(rootView, 2131296621);
                if (input != null) {
                    id = 2131296622;
                    // This inner QMUIRoundLinearLayout is a separate child found by id, distinct
                    // from the root.
                    QMUIRoundLinearLayout container = (QMUIRoundLinearLayout) ViewBindings.findChildViewById(rootView, 2131296622);
                    if (container != null) {
                        id = 2131296623;
                        Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, 2131296623);
                        if (confirmButton != null) {
                            id = 2131296624;
                            TextView message = (TextView) ViewBindings.findChildViewById(rootView, 2131296624);
                            if (message != null) {
                                id = 2131296625;
                                TextView footer = (TextView) ViewBindings.findChildViewById(rootView, 2131296625);
                                if (footer != null) {
                                    // The root cast throws ClassCastException if the layout root
                                    // is not a QMUIRoundLinearLayout.
                                    return new RoundFormBinding((QMUIRoundLinearLayout) rootView, button, hint, input, container, confirmButton, message, footer);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first null lookup; the id kept in id is resolved to its resource name for
        // the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
