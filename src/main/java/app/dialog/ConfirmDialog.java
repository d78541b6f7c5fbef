/*
 * Builds a confirmation dialog with a title, a message, two buttons and an optional check box.
 * Settings are collected in Builder, or in ConfirmDialogBuilder, which wraps a Builder. The
 * constructor copies them into the dialog's fields, and initViews applies them once onCreate has
 * inflated the layout. Button taps go to the listeners together with the dialog; nothing in this
 * class dismisses the dialog on a tap. setMessage works both before and after creation, because it
 * stores the text and only updates the view when the view exists.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderix.jaldetra.R;

public class ConfirmDialog extends Dialog {
    /**
     * Assigned in onCreate before initViews; the button lambdas read it at click time and pass it
     * to the listeners as the dialog.
     */
    public ConfirmDialog self;
    public TextView titleView, messageView;
    public Button positiveButton, negativeButton;
    public LinearLayout buttonLayout;
    public CheckBox checkBox;

    public String title, positiveText, negativeText, message;
    public OnButtonClickListener positiveListener, negativeListener;
    /**
     * Copied from the Builder in the constructor and read only in onCreate and initViews, so
     * changing them after creation does not alter the shown views.
     */
    public boolean hideTitle, cancelable = true,
            canceledOnTouchOutside = true,
            hideButtonLayout = false,
            hidePositive, hideNegative,
            showCheckBox = false;
    /**
     * Opaque white is the unset value. initViews keeps the layout's message color whenever
     * textColor equals it, so white itself can never be applied through this field.
     */
    public int textColor = 0xFFFFFFFF;

    /**
     * 设置消息文本内容
     */
    public void setMessage(String message) {
        // Stored first so that initViews applies it if the dialog is not created yet; messageView
        // stays null until onCreate has run.
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public TextView getMessageView() {
        // Returns null until onCreate has inflated the layout.
        return messageView;
    }

    public Context context;

    /**
     * Copies each builder setting into this dialog at construction. Later changes to the same
     * builder therefore never reach a dialog that already exists.
     */
    public final void applyBuilder(Builder builder) {
        this.title = Builder.getTitle(builder);
        this.positiveText = Builder.getPositiveText(builder);
        this.negativeText = Builder.getNegativeText(builder);
        this.message = Builder.getMessage(builder);
        this.positiveListener = Builder.getPositiveListener(builder);
        this.negativeListener = Builder.getNegativeListener(builder);
        this.hideTitle = Builder.isHideTitle(builder);
        this.cancelable = Builder.isCancelable(builder);
        this.canceledOnTouchOutside = Builder.isCanceledOnTouchOutside(builder);
        this.hideButtonLayout = Builder.isHideButtonLayout(builder);
        this.textColor = Builder.getTextColor(builder);
        this.hidePositive = Builder.isHidePositive(builder);
        this.hideNegative = Builder.isHideNegative(builder);
        this.showCheckBox = Builder.isShowCheckBox(builder);
    }


    /**
     * Must run after setContentView, because every view comes from the inflated layout. A null or
     * empty text keeps the layout's default text. Each hide flag only ever sets GONE, so a false
     * flag leaves the layout's own visibility.
     */
    public final void initViews() {
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        positiveButton = findViewById(R.id.positive_button);
        negativeButton = findViewById(R.id.negative_button);
        buttonLayout = findViewById(R.id.button_layout);
        checkBox = findViewById(R.id.supervise_checkBox);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }

        // Without a listener no click handler is installed here. With one, the listener decides
        // whether the dialog closes.
        if (positiveListener != null) {
            positiveButton.setOnClickListener(v -> positiveListener.onClick2(self, v));
        }

        if (negativeListener != null) {
            negativeButton.setOnClickListener(v -> negativeListener.onClick2(self, v));
        }

        if (hideTitle) {
            titleView.setVisibility(View.GONE);
        }

        if (hideButtonLayout) {
            buttonLayout.setVisibility(View.GONE);
        }

        if (hidePositive) {
            positiveButton.setVisibility(View.GONE);
        }

        if (hideNegative) {
            negativeButton.setVisibility(View.GONE);
        }

        // Uses the same white sentinel as the default: 0xFFFF0000 turns the message red, while
        // 0xFFFFFFFF leaves the layout color unchanged.
        if (textColor != 0xFFFFFFFF) {
            messageView.setTextColor(textColor);
        }

        // The null check lets a layout without the check box view still work; the box is only ever
        // made visible here, never hidden.
        if (showCheckBox && checkBox != null) {
            checkBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be in place before initViews, whose lookups would otherwise find no
        // views.
        setContentView(R.layout.confirm_dialog);
        self = this;
        initViews();
        // Cancel behaviour comes from the builder, and both flags default to true.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public ConfirmDialog(Context context, Builder builder) {
        super(context, R.style.dialog);
        this.context = context;
        applyBuilder(builder);
    }

    public interface OnButtonClickListener {
        void onClick2(Dialog dialog, View view);
    }

    /**
     * Callback type used by ConfirmDialogBuilder. setPositiveClickListener and
     * setNegativeClickListener adapt it to OnButtonClickListener with a method reference.
     */
    public interface DialogClickListener {
        void onClick(Dialog dialog, View v);
    }

    /**
     * Builder that shows the dialog itself once a context is given; the version, when set, follows
     * the title.
     */
    public static class ConfirmDialogBuilder {
        /**
         * Message, button texts, cancel flags and listeners are forwarded to this Builder as soon
         * as they are set. The title is written to it only in show, once the version is known.
         */
        public final Builder builder = new Builder();
        public String title, version;
        public boolean showClose;
        public Context context;

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public ConfirmDialogBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public ConfirmDialogBuilder setPositiveText(String text) {
            builder.setPositiveText(text);
            return this;
        }

        public ConfirmDialogBuilder setNegativeText(String text) {
            builder.setNegativeText(text);
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            builder.setCancelable2(cancelable);
            return this;
        }

        public ConfirmDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            builder.setCanceledOnTouchOutside2(canceledOnTouchOutside);
            return this;
        }

        public ConfirmDialogBuilder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        public ConfirmDialogBuilder setPositiveClickListener(final DialogClickListener listener) {
            // A null listener stays null, so initViews installs no click handler. Otherwise the
            // method reference forwards the dialog and the view to DialogClickListener.onClick.
            builder.setPositiveListener(listener == null ? null : listener::onClick);
            return this;
        }

        public ConfirmDialogBuilder setNegativeClickListener(final DialogClickListener listener) {
            builder.setNegativeListener(listener == null ? null : listener::onClick);
            return this;
        }

        public ConfirmDialogBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Uses the context given to setContext. Each call builds and shows a new dialog from the
         * current settings.
         */
        public ConfirmDialog show() {
            // A null or empty version leaves the title as it is. Title "Notice" with version "b2"
            // becomes "Notice b2".
            builder.setTitle(TextUtils.isEmpty(version) ? title : title + " " + version);
            ConfirmDialog dialog = builder.create(context);
            // Showing triggers onCreate, which inflates the layout and applies the stored
            // settings, so the returned dialog is already visible and its views exist.
            dialog.show();
            return dialog;
        }
    }

    /**
     * 构建器
     */
    public static class Builder {
        /**
         * The defaults match ConfirmDialog's own: both cancel flags true, nothing hidden, and
         * white meaning an unchanged message color.
         */
        public String title, positiveText, negativeText, message;
        public boolean cancelable = true,
                canceledOnTouchOutside = true,
                hideButtonLayout = false,
                hideTitle,
                hidePositive,
                hideNegative,
                showCheckBox;
        public OnButtonClickListener positiveListener, negativeListener;
        public int textColor = 0xFFFFFFFF;

        /**
         * Static readers used only by applyBuilder; each returns its field unchanged.
         */
        public static boolean isCanceledOnTouchOutside(Builder builder) {
            return builder.canceledOnTouchOutside;
        }

        public static boolean isHideButtonLayout(Builder builder) {
            return builder.hideButtonLayout;
        }

        public static int getTextColor(Builder builder) {
            return builder.textColor;
        }

        public static boolean isHidePositive(Builder builder) {
            return builder.hidePositive;
        }

        public static boolean isHideNegative(Builder builder) {
            return builder.hideNegative;
        }

        public static boolean isShowCheckBox(Builder builder) {
            return builder.showCheckBox;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getPositiveText(Builder builder) {
            return builder.positiveText;
        }

        public static String getNegativeText(Builder builder) {
            return builder.negativeText;
        }

        public static String getMessage(Builder builder) {
            return builder.message;
        }

        public static OnButtonClickListener getPositiveListener(Builder builder) {
            return builder.positiveListener;
        }

        public static OnButtonClickListener getNegativeListener(Builder builder) {
            return builder.negativeListener;
        }

        public static boolean isHideTitle(Builder builder) {
            return builder.hideTitle;
        }

        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        public Builder() {
        }

        public Builder setCanceledOnTouchOutside2(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveListener(OnButtonClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(OnButtonClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 隐藏标题栏
         */
        public Builder setHideTitle(boolean hideTitle) {
            this.hideTitle = hideTitle;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's values at that moment, so one builder
         * can create several independent dialogs.
         */
        public ConfirmDialog create(Context context) {
            return new ConfirmDialog(context, this);
        }
    }
}
