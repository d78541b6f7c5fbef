/*
 * Shows a bottom sheet describing one device from a search result, with an action button when its
 * bind flag is not 1. The Builder supplies the device and an ActionCallback. onCreate inflates the
 * binding, fills the views from the device in bindViews and then stores the self-reference that
 * the click handlers use. When the flag is 1, the button is replaced by text naming the nick name
 * and telephone held by the device record.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.binding.RoundButtonBinding;
import app.util.ResourceUtils;
import com.obderix.deviceseach.search.SearchRespJsonBean;
import com.obderix.jaldetra.R;

/**
 * @description 设备信息对话框
 */
public class DeviceInfoDialog extends Dialog {

    public Context context;
    public SearchRespJsonBean device;
    /**
     * Assigned at the end of onCreate, after bindViews; the handlers read it only when clicked,
     * and by then it is set.
     */
    public DeviceInfoDialog dialog;
    public ActionCallback actionCallback;
    public RoundButtonBinding binding;

    public static class Builder {
        public ActionCallback callback;
        public SearchRespJsonBean device;

        public static ActionCallback getCallback(Builder builder) {
            return builder.callback;
        }

        public static SearchRespJsonBean getDevice(Builder builder) {
            return builder.device;
        }

        public DeviceInfoDialog create(Context context) {
            return new DeviceInfoDialog(context, this);
        }

        /**
         * Setters return the builder so calls can be chained before create.
         */
        public DeviceInfoDialog.Builder setCallback(ActionCallback callback) {
            this.callback = callback;
            return this;
        }

        public DeviceInfoDialog.Builder setDevice(SearchRespJsonBean device) {
            this.device = device;
            return this;
        }
    }

    /**
     * Receives the dialog and the clicked button; the button handler does not dismiss, so closing
     * is left to the callback.
     */
    public interface ActionCallback {
        void onAction(Dialog dialog, View v);
    }

    /**
     * Copies the callback and device from the builder; views come later in onCreate.
     */
    public DeviceInfoDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.dialog_end_style);
        this.context = context;

        applyBuilder(builder);
    }

    public static ActionCallback getActionCallback(DeviceInfoDialog dialog) {
        return dialog.actionCallback;
    }

    public static DeviceInfoDialog getDialog(DeviceInfoDialog dialog) {
        return dialog.dialog;
    }

    public final void applyBuilder(Builder builder) {
        this.actionCallback = Builder.getCallback(builder);
        this.device = Builder.getDevice(builder);
    }

    public final void bindViews() {
        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActionCallback(DeviceInfoDialog.this) != null) {
                    getActionCallback(DeviceInfoDialog.this).onAction(getDialog(DeviceInfoDialog.this), v);
                }
            }
        });
        binding.arrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog(DeviceInfoDialog.this).dismiss();
            }
        });
        // With a null device the texts, the button visibility and the icon keep their layout
        // defaults.
        if (device != null) {
            binding.subtitleText.setText(device.getDevicename());
            // A bind_flag of 1 hides the action button and shows titleText with tip_device_bind,
            // formatted with the nick name and telephone joined by a comma. Any other value shows
            // the button, hides titleText and uses device_bind_tip1 in the footer.
            if (device.getBind_flag() == 1) {
                binding.actionButton.setVisibility(View.GONE);
                binding.titleText.setVisibility(View.VISIBLE);
                binding.footerText.setText(R.string.device_bind_tip2);
                String phone = device.getNick_name()+","+device.getTelephone();
                binding.titleText.setText(ResourceUtils.getFormattedString(R.string.tip_device_bind, phone));
            } else {
                binding.footerText.setText(R.string.device_bind_tip1);
                binding.actionButton.setVisibility(View.VISIBLE);
                binding.titleText.setVisibility(View.GONE);
            }
            // hwproj picks the icon by exact string match; TextUtils.equals accepts null, and a
            // null or unmatched value falls back to the hd20 icon.
            String hwproj = device.getHwproj();
            if (TextUtils.equals(hwproj, "hd10") || TextUtils.equals(hwproj, "RTD1296_HD10v2")) {
                binding.iconView.setImageResource(R.drawable.icon_device_hd10);
            } else if (TextUtils.equals(hwproj, "RTD1619B_HD20") || TextUtils.equals(hwproj, "RTD1619B_HD20P")) {
                binding.iconView.setImageResource(R.drawable.icon_device_hd20);
            } else if (TextUtils.equals(hwproj, "RTD1619B_C2")) {
                binding.iconView.setImageResource(R.drawable.ic_hd_c2_logo);
            } else {
                binding.iconView.setImageResource(R.drawable.icon_device_hd20);
            }
        }
    }

    /**
     * Inflates the binding, makes the window span the width and wrap its content at the bottom,
     * then fills the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = RoundButtonBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        bindViews();

        dialog = this;
    }
}
