/*
 * Binds the round_form layout, whose root is a QMUIRoundLinearLayout holding a nested
 * QMUIRoundLinearLayout, two buttons, an EditText and three texts. inflate creates the tree, and
 * bind checks seven ids in sequence, throwing for the first one that is absent. When all seven are
 * found, the constructor stores every view unchanged.
 */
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
import com.obderix.jaldetra.R;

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

    /**
     * container is a separate child found under the root by R.id.container, unlike root, so the
     * binding holds two different round layouts.
     */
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
        // The parent is used only for LayoutParams here. Attachment, when asked for, is done by
        // addView, so that the inflated root, not the parent, reaches bind.
        View root = inflater.inflate(R.layout.round_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RoundFormBinding bind(@NonNull View rootView) {
        // id is updated just ahead of each lookup. For example, when button_2, hint and input
        // resolve but container does not, the exception names container and the later three ids
        // are never searched.
        int id = R.id.button_2;
        Button button = (Button) ViewBindings.findChildViewById(rootView, R.id.button_2);
        if (button != null) {
            id = R.id.hint;
            TextView hint = (TextView) ViewBindings.findChildViewById(rootView, R.id.hint);
            if (hint != null) {
                id = R.id.input;
                EditText input = (EditText) ViewBindings.findChildViewById(rootView, R.id.input);
                if (input != null) {
                    id = R.id.container;
                    QMUIRoundLinearLayout container = (QMUIRoundLinearLayout) ViewBindings.findChildViewById(rootView, R.id.container);
                    if (container != null) {
                        id = R.id.confirm_button_4;
                        Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, R.id.confirm_button_4);
                        if (confirmButton != null) {
                            id = R.id.message;
                            TextView message = (TextView) ViewBindings.findChildViewById(rootView, R.id.message);
                            if (message != null) {
                                id = R.id.footer;
                                TextView footer = (TextView) ViewBindings.findChildViewById(rootView, R.id.footer);
                                if (footer != null) {
                                    // Casts the root to QMUIRoundLinearLayout. Argument order
                                    // matters because button and confirmButton are both Button,
                                    // and hint, message and footer are all TextView.
                                    return new RoundFormBinding((QMUIRoundLinearLayout) rootView, button, hint, input, container, confirmButton, message, footer);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName on the last recorded id produces the resource name shown in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
