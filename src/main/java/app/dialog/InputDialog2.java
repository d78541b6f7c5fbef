/*
 * Shows a full-screen text-entry dialog. InputDialogBuilder collects its settings, applyBuilder
 * copies them into the dialog's own fields in the constructor, and setupViews applies them to the
 * inflated RoundFormBinding views once onCreate runs. A default text first appears in a separate
 * tag view rather than in the field. Typing, tapping the field or pressing delete hides that tag,
 * and the text watcher enables the confirm button only while the field holds text. Confirm either
 * hands the field's text to InputDialogCallback or runs a plain click listener. The binding exists
 * only after onCreate, so getInputText, getInputView, getTagText, isTagShown and showKeyboard
 * depend on it having run.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.storage.Logger;
import com.obderix.jaldetra.R;
import app.binding.RoundFormBinding;

public class InputDialog2 extends Dialog {

    /**
     * Mutable holder of the dialog's options whose setters return the builder for chaining. The
     * constructor reads it only once through applyBuilder, so changes made after create do not
     * reach the dialog. Options without a setter here are public fields and can be assigned
     * directly.
     */
    public static class InputDialogBuilder {

        public String title;
        public String confirmText;
        public String cancelText;
        public String hint;
        public String note;
        public String defaultText;
        public boolean hideNote;
        public InputDialogCallback callback;

        public View.OnClickListener confirmListener;
        public View.OnClickListener cancelListener;
        public View.OnClickListener extraListener;

        /**
         * Static accessors that take the builder as an argument; applyBuilder reads every option
         * through them.
         */
        public static View.OnClickListener getConfirmListener(InputDialogBuilder builder) {
            return builder.confirmListener;
        }

        public static View.OnClickListener getCancelListener(InputDialogBuilder builder) {
            return builder.cancelListener;
        }

        public static View.OnClickListener getExtraListener(InputDialogBuilder builder) {
            return builder.extraListener;
        }

        public static String getNote(InputDialogBuilder builder) {
            return builder.note;
        }

        public static boolean isHideNote(InputDialogBuilder builder) {
            return builder.hideNote;
        }

        public static String getDefaultText(InputDialogBuilder builder) {
            return builder.defaultText;
        }

        public static InputDialogCallback getCallback(InputDialogBuilder builder) {
            return builder.callback;
        }

        public static String getTitle(InputDialogBuilder builder) {
            return builder.title;
        }

        public static String getConfirmText(InputDialogBuilder builder) {
            return builder.confirmText;
        }

        public static String getCancelText(InputDialogBuilder builder) {
            return builder.cancelText;
        }

        public static String getHint(InputDialogBuilder builder) {
            return builder.hint;
        }

        public InputDialog2 create(Context context) {
            return new InputDialog2(context, this);
        }

        public InputDialogBuilder setCallback(InputDialogCallback callback) {
            this.callback = callback;
            return this;
        }

        public InputDialogBuilder setTitle(String text) {
            this.title = text;
            return this;
        }

        public InputDialogBuilder setConfirmListener(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public InputDialogBuilder setCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public InputDialogBuilder setCancelText(String text){
            this.cancelText = text;
            return this;
        }

        public InputDialogBuilder setDefaultText(String text){
            this.defaultText = text;
            return this;
        }

        public InputDialogBuilder setNote(String note) {
            this.note = note;
            return this;
        }
    }

    /**
     * Receives the dialog, the clicked confirm view and the field's text at click time. When set,
     * it takes priority over both confirmListener and cancelListener.
     */
    public static abstract class InputDialogCallback {

        public abstract void onConfirm(Dialog dialog, View view, String text);
    }

    public Context context;
    /**
     * Set to this in onCreate before setupViews, so the anonymous listeners can pass the dialog on
     * or dismiss it.
     */
    public InputDialog2 dialog;

    public String title;
    public String confirmText;
    public String cancelText;
    public String hint;
    /**
     * A value of -1 means the layout's own input type and max ems are left untouched. Set these
     * before the dialog is created, because setupViews reads them only once.
     */
    public int inputType = -1;
    public int maxEms = -1;
    public String note;
    public String defaultText;
    public boolean hideNote;

    public InputDialog2.InputDialogCallback callback;

    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;
    public View.OnClickListener extraListener;

    /**
     * Created in onCreate and null until then.
     */
    public RoundFormBinding binding;

    public InputDialog2(Context context, InputDialogBuilder builder) {
        super(context, R.style.FullScreenDialog);
        this.context = context;

        applyBuilder(builder);
    }

    /**
     * Returns the tag view's text, which setupViews fills with defaultText when one is given.
     */
    public String getTagText(){

        return binding.hint.getText().toString();
    }

    public String getInputText(){

        return binding.input.getText().toString();
    }

    public EditText getInputView(){

        return binding.input;
    }

    /**
     * Copies every builder option into this dialog; it is final because the constructor calls it.
     */
    public final void applyBuilder(InputDialogBuilder builder) {
        title = InputDialogBuilder.getTitle(builder);
        confirmText = InputDialogBuilder.getConfirmText(builder);
        cancelText = InputDialogBuilder.getCancelText(builder);
        hint = InputDialogBuilder.getHint(builder);
        confirmListener = InputDialogBuilder.getConfirmListener(builder);
        cancelListener = InputDialogBuilder.getCancelListener(builder);
        extraListener = InputDialogBuilder.getExtraListener(builder);
        note = InputDialogBuilder.getNote(builder);
        hideNote = InputDialogBuilder.isHideNote(builder);
        defaultText = InputDialogBuilder.getDefaultText(builder);
        callback = InputDialogBuilder.getCallback(builder);
    }

    public final void setupViews() {
        if (inputType >= 0) {
            binding.input.setInputType(inputType);
        }
        if (maxEms >= 0) {
            binding.input.setMaxEms(maxEms);
        }

        if (!TextUtils.isEmpty(title)) {
            binding.footer.setText(title);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            binding.confirmButton.setText(confirmText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            binding.button.setText(cancelText);
        }

        // With a callback, confirm reports the current field text and cancel simply dismisses, and
        // the builder's click listeners are ignored. Without a callback, each listener is attached
        // only if non-null, and the button otherwise keeps no handler.
        if (this.callback != null) {
            binding.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onConfirm(dialog, view, binding.input.getText().toString());
                }
            });
        } else {
            if (confirmListener != null) {
                binding.confirmButton.setOnClickListener(confirmListener);
            }
        }

        if (this.callback != null) {

            binding.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } else {

            if (cancelListener != null) {

                binding.button.setOnClickListener(cancelListener);
            }
        }

        if (!TextUtils.isEmpty(note)) {
            binding.message.setText(note);
        }

        // hideNote wins over note: the text is still set, but the view is removed from the layout.
        if (hideNote) {
            binding.message.setVisibility(View.GONE);
        }

        // With a default text, the field starts empty and the default is shown in the tag view.
        // Without one, the hint goes into the field and confirm starts disabled: selected=true is
        // the greyed look and clickable=false blocks presses. For example, defaultText "Kitchen"
        // shows the tag "Kitchen" above an empty field.
        if (!TextUtils.isEmpty(defaultText)) {
            binding.hint.setText(defaultText);
            binding.hint.setVisibility(View.VISIBLE);
        } else{
            binding.hint.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(hint)) {
                binding.input.setHint(hint);
            }
            binding.confirmButton.setSelected(true);
            binding.confirmButton.setClickable(false);
        }

        setupTextWatcher();

        setupKeyListener();
    }

    /**
     * True until the user types, taps the field or presses delete, each of which hides the tag.
     */
    public boolean isTagShown(){

        return binding.hint.getVisibility() == View.VISIBLE;
    }

    public final void setupTextWatcher() {
        if (binding.input != null) {
            // Confirm is enabled while the field holds at least one character and disabled when it
            // becomes empty. The first typed character also hides the default-text tag and
            // restores the hint, so the default text is dropped rather than merged with what the
            // user types.
            binding.input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    Logger.log("aaa", "-------1---------");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    Logger.log("aaa", "--------2--------");
                    if (charSequence != null && charSequence.length() > 0) {
                        binding.confirmButton.setSelected(false);
                        binding.confirmButton.setClickable(true);
                        if (binding.hint.getVisibility() == View.VISIBLE) {

                            binding.hint.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(hint)) {
                                binding.input.setHint(hint);
                            }
                        }
                    } else {
                        binding.confirmButton.setSelected(true);
                        binding.confirmButton.setClickable(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    Logger.log("aaa", "--------3--------");
                }
            });

            // Tapping the field while the tag is shown moves the default text into the field with
            // the cursor at its end, so it can be edited; for example, "Kitchen" gives selection
            // 7. setText also fires the watcher above, which agrees with the enabled state set
            // here. Without a default text, the field is cleared and confirm stays disabled.
            binding.input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (binding.hint.getVisibility() == View.VISIBLE) {

                        binding.hint.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(defaultText)) {
                            binding.confirmButton.setSelected(false);
                            binding.confirmButton.setClickable(true);
                            binding.input.setText(defaultText);
                            binding.input.setSelection(defaultText.length());
                        } else {
                            binding.confirmButton.setSelected(true);
                            binding.confirmButton.setClickable(false);
                            binding.input.setText("");
                        }
                        if (!TextUtils.isEmpty(hint)) {
                            binding.input.setHint(hint);
                        }
                    }
                }
            });
        }
    }

    public final void setupKeyListener() {
        if (binding.input != null) {
            // Delete while the tag is shown discards the default text: the tag is hidden and
            // confirm is disabled, since the field is still empty. Returning false lets the key
            // event reach the field as usual. onKey runs for both key down and key up, and only
            // the first call finds the tag still visible.
            binding.input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_DEL) {
                        Logger.log("aaa", "--------KEYCODE_DEL--------");
                        if (binding.hint.getVisibility() == View.VISIBLE) {

                            binding.hint.setVisibility(View.GONE);

                            binding.confirmButton.setSelected(true);
                            binding.confirmButton.setClickable(false);

                            if (!TextUtils.isEmpty(hint)) {
                                binding.input.setHint(hint);
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    public void showKeyboard() {
        // Waits 300 ms before focusing the field and opening the soft keyboard, giving the dialog
        // window time to appear. If no input method service is returned, nothing happens.
        binding.input.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    binding.input.requestFocus();
                    imm.showSoftInput(binding.input, 0);
                }
            }
        } , 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding and the dialog field must both be set before setupViews, which reads them.
        binding = RoundFormBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        dialog = this;
        setupViews();
    }
}
