/*
 * Shows a single-button dialog whose message, button label and icon area come from a Builder.
 * Builder setters fill public fields, and create passes the Builder to the constructor, which
 * copies them onto the dialog. The views exist only after onCreate inflates the binding, so
 * setupViews reads the copied fields at that point. The button click is only forwarded to the
 * listener, which decides whether the dialog closes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.binding.ProgressDialogBinding;
import com.obderix.jaldetra.R;

public class ConfirmDialog2 extends Dialog {

    public interface ClickListener {
        void onClick(Dialog dialog, View view);
    }

    public static class Builder {
        public String title;
        public String confirmText;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public boolean showIcon;
        public ClickListener listener;

        public Builder setListener(ClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ConfirmDialog2 create(Context context) {
            return new ConfirmDialog2(context, this);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShowIcon(boolean showIcon) {
            this.showIcon = showIcon;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }
    }

    public String title;
    public String confirmText;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public boolean showIcon;
    public ClickListener listener;

    public Context context;

    /**
     * The dialog_status theme is applied through the superclass, and Builder values are copied
     * once here, so later changes to the Builder do not reach this dialog.
     */
    public ConfirmDialog2(Context context, Builder builder) {
        super(context, R.style.dialog_status);
        this.context = context;
        applyBuilder(builder);
    }

    public final void applyBuilder(Builder builder) {
        title = builder.title;
        confirmText = builder.confirmText;
        cancelable = builder.cancelable;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
        showIcon = builder.showIcon;
        listener = builder.listener;
    }

    public ConfirmDialog2 dialog;

    public ProgressDialogBinding binding;

    public final void setupViews() {

        // An empty or null title leaves the message text from the inflated layout in place.
        if (!TextUtils.isEmpty(title)) {
            binding.messageText.setText(title);
        }

        // The click does not dismiss the dialog, and with a null listener the button does nothing.
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onClick(dialog,v);
                }
            }
        });

        // When showIcon is false the content area is removed from the layout rather than only made
        // invisible.
        binding.contentLayout.setVisibility(showIcon?View.VISIBLE:View.GONE);

        if (!TextUtils.isEmpty(confirmText)) {
            binding.cancelButton.setText(confirmText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ProgressDialogBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        // dialog must be assigned before setupViews so the click handler passes this instance, not
        // null, to the listener.
        dialog = this;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setupViews();
    }
}
