/*
 * Wraps the dialog_input layout so its root and its six child views can be reached as typed final
 * fields. Callers either inflate the layout through this class or pass an already inflated root to
 * bind. bind looks up each child by id, fails on the first one it cannot find, and only then
 * builds the object through the constructor. Both inflate overloads end in bind, so an instance
 * made through them has all seven views set.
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

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

/**
 * 圆角布局，包含三段文本、一个输入框和两个按钮。
 */
public final class DialogInputBinding implements ViewBinding {
    @NonNull
    public final QMUIRoundLinearLayout rootLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final EditText inputEdit;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView hintText;

    /**
     * Only stores the references and does no lookup, so views passed in directly skip the id
     * checks that bind performs.
     */
    public DialogInputBinding(@NonNull QMUIRoundLinearLayout rootLayout, @NonNull TextView titleText,
            @NonNull Button confirmButton, @NonNull EditText inputEdit,
            @NonNull Button cancelButton, @NonNull TextView messageText,
            @NonNull TextView hintText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.confirmButton = confirmButton;
        this.inputEdit = inputEdit;
        this.cancelButton = cancelButton;
        this.messageText = messageText;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public QMUIRoundLinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static DialogInputBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container until
        // something adds it to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params from the
        // parent while leaving the adding to the next step. When attachToParent is true, parent
        // must be non-null or addView throws.
        View root = inflater.inflate(R.layout.dialog_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogInputBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup so that, when a break leaves the block, it still holds
        // the id of the view that was not found.
        int id;
        missingId: {
            id = R.id.dialog_input_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.dialog_input_confirm;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.dialog_input_edit;
            EditText inputEdit = ViewBindings.findChildViewById(rootView, id);
            if (inputEdit == null) {
                break missingId;
            }

            id = R.id.dialog_input_cancel;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.dialog_input_message;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.dialog_input_hint;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed. The cast requires the inflated root to
            // be a QMUIRoundLinearLayout; otherwise a ClassCastException is thrown instead of the
            // missing-view error.
            return new DialogInputBinding((QMUIRoundLinearLayout) rootView, titleText, confirmButton, inputEdit,
                    cancelButton, messageText, hintText);
        }
        // Example: if the title is found but dialog_input_confirm is not, id still holds the
        // confirm id, and the message names that resource entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
