/*
 * Shows a status message together with either a progress bar or a fixed icon. The constructor
 * copies the Builder's settings, and onCreate applies them after inflating the binding. showIcon
 * can later switch an open dialog from the progress bar to an icon and replace the text.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.binding.LoadingStateBinding;
import com.obderix.jaldetra.R;

/**
 * 显示加载状态的提示对话框，支持显示加载动画或图标
 */
public class StatusDialog extends Dialog {
    /**
     * ICON_IMAGE is 1 and ICON_TEXT is left at 0, which is also the default iconType. A dialog
     * built without setIconType therefore shows the progress bar.
     */
    public static int ICON_IMAGE = 0x01, ICON_TEXT;

    public String message;
    public int imageResId,
            iconType;
    public boolean cancelable = true, canceledOnTouchOutside = true;
    public StatusDialog self;
    public LoadingStateBinding binding;

    public final void applyBuilder(Builder builder) {
        this.message = Builder.getMessage(builder);
        this.imageResId = Builder.getImageResId(builder);
        this.iconType = Builder.getIconType(builder);
        this.cancelable = Builder.isCancelable(builder);
        this.canceledOnTouchOutside = Builder.isCanceledOnTouchOutside(builder);
    }

    public final void bindViews() {
        if (!TextUtils.isEmpty(message)) {
            binding.messageText.setText(message);
        }

        // Any iconType other than ICON_IMAGE hides the icon and leaves the progress bar as the
        // layout shows it.
        if (iconType == ICON_IMAGE) {
            binding.progressBar.setVisibility(View.GONE);
            binding.iconImage.setVisibility(View.VISIBLE);
            binding.iconImage.setImageResource(imageResId);
        } else {
            binding.iconImage.setVisibility(View.GONE);
        }
    }

    /**
     * 显示状态图标
     */
    public void showIcon(int resId, String message) {
        // binding is only assigned in onCreate, so call this only after the dialog has been
        // created. An empty message keeps the current text.
        binding.progressBar.setVisibility(View.GONE);
        binding.iconImage.setVisibility(View.VISIBLE);
        binding.iconImage.setImageResource(resId);
        if (!TextUtils.isEmpty(message)) {
            binding.messageText.setText(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoadingStateBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        self = this;
        // Applied from the builder; both flags default to true.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);

        bindViews();
    }

    public Context context;

    public StatusDialog(Context context, Builder builder) {
        super(context, R.style.dialog_status);
        this.context = context;
        applyBuilder(builder);
    }

    public static class Builder {
        public String message;
        public boolean cancelable = true, canceledOnTouchOutside = true;
        public int iconType, imageResId;

        public static String getMessage(Builder builder) {
            return builder.message;
        }

        public static int getImageResId(Builder builder) {
            return builder.imageResId;
        }

        public static int getIconType(Builder builder) {
            return builder.iconType;
        }

        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        public static boolean isCanceledOnTouchOutside(Builder builder) {
            return builder.canceledOnTouchOutside;
        }

        public Builder() {
        }

        public Builder setCanceledOnTouchOutside3(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's values at that moment.
         */
        public StatusDialog create(Context context) {
            return new StatusDialog(context, this);
        }
    }
}
