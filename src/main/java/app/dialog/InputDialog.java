/*
 * Shows a dialog with one text field plus an optional title, tip and extra link, whose button
 * actions are plain View.OnClickListeners supplied by the caller. The Builder's values are copied
 * in the constructor; onCreate inflates the binding, sizes the window to 294dp wide and applies
 * the values in applyViews. Callers read the entry with getInputText or getInputView, and
 * showKeyboard focuses the field after a short delay.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.binding.DialogInputBinding;
import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * @description 输入对话框
 */
public class InputDialog extends Dialog {

    /**
     * Used to inflate the layout, to convert dp to pixels and to look up the input method service.
     */
    public Context context;
    public String confirmText;
    public String cancelText;
    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;
    public View.OnClickListener extraListener;
    public String title;
    public String hint;
    public String tip;
    /**
     * A negative value leaves the EditText's own setting; applyViews applies these only when they
     * are zero or more.
     */
    public int inputType = -1;
    public int maxEms = -1;
    /**
     * Null until onCreate, so showExtraView, setExtraText, showKeyboard, getInputText and
     * getInputView need the dialog to have been created first.
     */
    public DialogInputBinding binding;

    public InputDialog(Context context, Builder builder) {
        super(context, R.style.dialog_end_style);

        this.context = context;
        applyBuilder(builder);
    }

    /**
     * Static accessors for code that holds only the dialog reference.
     */
    public static Context getDialogContext(InputDialog dialog) {
        return dialog.context;
    }

    public static DialogInputBinding getBinding(InputDialog dialog) {
        return dialog.binding;
    }

    /**
     * Copies the builder's texts and listeners; nothing is applied to views until applyViews runs
     * in onCreate.
     */
    public final void applyBuilder(Builder builder) {
        this.title = Builder.getTitle(builder);
        this.confirmText = Builder.getConfirmText(builder);
        this.cancelText = Builder.getCancelText(builder);
        this.hint = Builder.getHint(builder);
        this.confirmListener = Builder.getConfirmListener(builder);
        this.cancelListener = Builder.getCancelListener(builder);
        this.extraListener = Builder.getExtraListener(builder);
        this.tip = Builder.getTip(builder);
    }

    /**
     * Collects texts and listeners for create; each setter returns the builder for chaining.
     */
    public static class Builder {
        public String confirmText;
        public String cancelText;
        public View.OnClickListener confirmListener;
        public View.OnClickListener cancelListener;
        public View.OnClickListener extraListener;
        public String title;
        public String hint;
        public String tip;

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getConfirmText(Builder builder) {
            return builder.confirmText;
        }

        public static String getCancelText(Builder builder) {
            return builder.cancelText;
        }

        public static String getHint(Builder builder) {
            return builder.hint;
        }

        public static View.OnClickListener getConfirmListener(Builder builder) {
            return builder.confirmListener;
        }

        public static View.OnClickListener getCancelListener(Builder builder) {
            return builder.cancelListener;
        }

        public static View.OnClickListener getExtraListener(Builder builder) {
            return builder.extraListener;
        }

        public static String getTip(Builder builder) {
            return builder.tip;
        }

        /**
         * The constructor copies the builder's values, so reassigning builder fields after this
         * call has no effect on the dialog.
         */
        public InputDialog create(Context context) {
            return new InputDialog(context, this);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        /**
         * The extra listener is attached to titleText, which showExtraView makes visible.
         */
        public Builder setExtraListener(View.OnClickListener listener) {
            this.extraListener = listener;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }
    }

    /**
     * Each value overrides the inflated layout only when set, so empty strings and null listeners
     * keep the layout's defaults.
     */
    public final void applyViews() {
        if (!TextUtils.isEmpty(hint)) {
            binding.inputEdit.setHint(hint);
        }
        if (inputType >= 0) {
            binding.inputEdit.setInputType(inputType);
        }
        if (maxEms >= 0) {
            binding.inputEdit.setMaxEms(maxEms);
        }
        if (!TextUtils.isEmpty(title)) {
            binding.hintText.setText(title);
        }
        // The tip row is shown only for a non-empty tip and set to GONE otherwise, so it takes no
        // space.
        if (!TextUtils.isEmpty(tip)) {
            binding.messageText.setVisibility(View.VISIBLE);
            binding.messageText.setText(tip);
        } else {
            binding.messageText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            binding.cancelButton.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            binding.confirmButton.setText(cancelText);
        }
        if (confirmListener != null) {
            binding.cancelButton.setOnClickListener(confirmListener);
        }
        if (cancelListener != null) {
            binding.confirmButton.setOnClickListener(cancelListener);
        }
        if (extraListener != null) {
            binding.titleText.setOnClickListener(extraListener);
        }
    }

    /**
     * Reveals titleText on demand; pair it with setExtraText and an extra listener to show a
     * tappable link.
     */
    public void showExtraView() {
        if (binding.titleText != null) {
            binding.titleText.setVisibility(View.VISIBLE);
        }
    }

    public void setExtraText(String text) {
        if (binding.titleText != null) {
            binding.titleText.setText(text);
        }
    }

    /**
     * Waits 300 ms via postDelayed on the field before asking for the keyboard, and focuses the
     * field first so showSoftInput has a focused view to target.
     */
    public void showKeyboard() {
        binding.inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    binding.inputEdit.requestFocus();
                    inputManager.showSoftInput(binding.inputEdit, 0);
                }
            }
        }, 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DialogInputBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        // 294dp converted to pixels for the current density; at density 3.0 this is 882px.
        int width = QMUIDisplayHelper.dp2px(context, 294);

        Window window = getWindow();
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        applyViews();
    }

    /**
     * Returns the raw text without trimming; an empty field gives an empty string.
     */
    public String getInputText() {
        return binding.inputEdit.getText().toString();
    }

    public EditText getInputView() {
        return binding.inputEdit;
    }
}
