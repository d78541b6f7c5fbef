/*
 * Shows a message with a progress bar and a percent label in a transparent-styled dialog. The
 * builder holds the message and the two cancel flags, the constructor copies them, and onCreate
 * inflates the layout, applies the flags and finds the views. updateProgress depends on those
 * views, so it can only be called after the dialog has been created.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obderix.jaldetra.R;

/**
 * 对话框
 */
public class ProgressDialog extends Dialog {

    private Context context;
    /**
     * Both default to true and are overwritten from the builder. The builder has no setter for
     * cancelable, so it always arrives as true.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private String message;
    private TextView messageView;
    private ProgressBar progressBar;
    private ProgressDialog self;
    private TextView percentView;

    public ProgressDialog(Context context, ProgressDialogBuilder builder) {
        super(context, R.style.DialogTransparentStyle);
        this.context = context;
        applyBuilder(builder);
    }

    private void applyBuilder(ProgressDialogBuilder builder) {
        message = ProgressDialogBuilder.getMessage(builder);
        cancelable = ProgressDialogBuilder.isCancelable(builder);
        canceledOnTouchOutside = ProgressDialogBuilder.isCanceledOnTouchOutside(builder);
    }

    private void bindViews() {
        messageView = (TextView) findViewById(R.id.message_text);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        percentView = (TextView) findViewById(R.id.percent_text);

        // A null or empty message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    /**
     * Example: 42 sets the bar to 42 and the label to "42%". The bar clamps to its own range, but
     * the label shows the raw number.
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        String progressText = String.valueOf(progress) + "%";
        percentView.setText(progressText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_progress_dialog);
        self = this;
        // Applied here rather than in the constructor, so the flags take effect when the dialog is
        // created.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        bindViews();
    }

    public static class ProgressDialogBuilder {
        private String message;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public static String getMessage(ProgressDialogBuilder instance) {
            return instance.message;
        }

        public static boolean isCancelable(ProgressDialogBuilder instance) {
            return instance.cancelable;
        }

        public static boolean isCanceledOnTouchOutside(ProgressDialogBuilder instance) {
            return instance.canceledOnTouchOutside;
        }

        public ProgressDialog build(Context context) {
            return new ProgressDialog(context, this);
        }

        public ProgressDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public ProgressDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }
    }

}
