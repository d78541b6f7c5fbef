/*
 * Lets the user choose how long a share stays valid and confirm it, in a dialog anchored at the
 * bottom with a cover image, a title and a notice checkbox. The four expiry options are plain
 * views whose selected state works as a radio group: each click clears all four, selects one,
 * closes the option panel and refreshes the hint. Confirm converts the selection into seconds and
 * hands it, with the notice flag, to the listener. Builder values are copied in the constructor,
 * and views are wired in onCreate.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.obderix.jaldetra.R;

import java.lang.ref.WeakReference;

import app.binding.RoundRelativeBinding;
import jaldetra.api.DeviceRepository;
import app.image.ImageLoader;
import app.account.AppSettings;
import app.util.ResourceUtils;

public class ShareOptionsDialog extends Dialog {

    private Context context;
    private RoundRelativeBinding binding;

    private String subtitle;
    private String title;
    private String hint;
    private String imageUrl;
    /**
     * -1 means no drawable was supplied; bindViews uses a resource only when this is above 0 and
     * otherwise loads imageUrl.
     */
    private int imageResId = -1;
    private boolean isPublic;

    private FragmentActivity activity;
    private WeakReference<FragmentActivity> activityRef;
    private OnOptionSelectedListener callback;
    private ShareOptionsDialog self;
    private boolean limitedOptions;

    /**
     * Returns seconds: one day 86400, two days 172800 (48 × 3600), one week 604800, permanent -1.
     * If nothing is selected, the one-day value is kept.
     */
    private int getSelectedExpiry() {
        int expiry = 24 * 3600;
        if (binding.optionOneDay.isSelected()) {
            expiry = 24 * 3600;
        } else if (binding.optionTwoDays.isSelected()) {
            expiry = 48 * 3600;
        } else if (binding.optionOneWeek.isSelected()) {
            expiry = 7 * 24 * 3600;
        } else if (binding.optionPermanent.isSelected()) {
            expiry = -1;
        }
        return expiry;
    }

    private void applyBuilder(ShareOptionsBuilder builder) {
        subtitle = ShareOptionsBuilder.getSubtitle(builder);
        title = ShareOptionsBuilder.getTitle(builder);
        imageUrl = ShareOptionsBuilder.getImageUrl(builder);
        imageResId = ShareOptionsBuilder.getImageResId(builder);
        activity = ShareOptionsBuilder.getActivity(builder);
        callback = ShareOptionsBuilder.getCallback(builder);
        hint = ShareOptionsBuilder.getHint(builder);
        limitedOptions = ShareOptionsBuilder.isLimitedOptions(builder);
        isPublic = ShareOptionsBuilder.isPublic(builder);
    }

    private void bindViews() {
        activityRef = new WeakReference<>(activity);

        // Confirm does not dismiss the dialog; the listener receives the dialog and can close it.
        // With no listener, the click does nothing.
        binding.confirmButton.setOnClickListener(v -> {
            if (callback != null) {
                boolean showNotice = binding.noticeCheck.isSelected();
                callback.onSelected(self, v, getSelectedExpiry(), showNotice);
            }
        });

        binding.closeButton.setOnClickListener(v -> {
            self.dismiss();
        });

        binding.expiryCancel.setOnClickListener(v -> {
            binding.expiryPanel.setVisibility(View.GONE);
        });

        // The expiry label opens the option panel; cancel or any option closes it again.
        binding.expiryLabel.setOnClickListener(v -> {
            binding.expiryPanel.setVisibility(View.VISIBLE);
        });

        // Toggles the checkbox view's selected state, which confirm reads as the notice flag.
        binding.noticeCheck.setOnClickListener(v -> {
            boolean isSelected = binding.noticeCheck.isSelected();
            if (isSelected) {
                binding.noticeCheck.setSelected(false);
            } else {
                binding.noticeCheck.setSelected(true);
            }
        });

        // clearSelection runs first so exactly one option is selected, which getSelectedExpiry and
        // updateSelectionText rely on.
        binding.optionOneDay.setOnClickListener(v -> {
            clearSelection();
            binding.optionOneDay.setSelected(true);
            binding.expiryPanel.setVisibility(View.GONE);
            binding.expiryHintLayout.setVisibility(View.VISIBLE);
            binding.expiryText.setText(R.string.txt_day);
            updateSelectionText();
        });

        binding.optionTwoDays.setOnClickListener(v -> {
            clearSelection();
            binding.optionTwoDays.setSelected(true);
            binding.expiryPanel.setVisibility(View.GONE);
            binding.expiryHintLayout.setVisibility(View.VISIBLE);
            binding.expiryText.setText(R.string.txt_two_day);
            updateSelectionText();
        });

        binding.optionOneWeek.setOnClickListener(v -> {
            clearSelection();
            binding.optionOneWeek.setSelected(true);
            binding.expiryPanel.setVisibility(View.GONE);
            binding.expiryHintLayout.setVisibility(View.VISIBLE);
            binding.expiryText.setText(R.string.txt_week);
            updateSelectionText();
        });

        binding.optionPermanent.setOnClickListener(v -> {
            clearSelection();
            binding.optionPermanent.setSelected(true);
            binding.expiryPanel.setVisibility(View.GONE);
            // Permanent is the only option that hides the expiry hint layout; the other three show
            // it.
            binding.expiryHintLayout.setVisibility(View.GONE);
            binding.expiryText.setText(R.string.txt_permanent);
            updateSelectionText();
        });

        // Limited mode leaves only one day and permanent visible.
        if (limitedOptions) {
            binding.optionTwoDays.setVisibility(View.GONE);
            binding.optionOneWeek.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(hint)) {
            binding.confirmButton.setText(hint);
        }
        binding.titleText.setText(title);
        // Preselects one day, matching the default in getSelectedExpiry, before the hint is first
        // filled in.
        binding.optionOneDay.setSelected(true);

        // A positive resource id takes priority over the URL. Otherwise the URL is stored as the
        // view's tag and loaded through the weak activity reference with the current device and
        // user ids.
        if (imageResId > 0) {
            binding.coverImage.setImageResource(imageResId);
        } else {
            binding.coverImage.setTag(R.id.tag_first, imageUrl);
            ImageLoader.loadPhotoWithRetry(activityRef, null, binding.coverImage, imageUrl, DeviceRepository.getInstance().getCurrentDeviceId(), R.drawable.common_item_loading, false, AppSettings.getUserId());
        }

        // Public shares label the copy action as a link; other shares use the mediator text.
        if (isPublic) {
            binding.copyTypeText.setText(R.string.txt_copy_link);
        } else {
            binding.copyTypeText.setText(R.string.txt_copy_mediator);
        }
        updateSelectionText();
    }

    /**
     * Fills the hint from the selected option: the three timed options format the "ineffective
     * after" text with their label, permanent uses its own hint, and no selection leaves the text
     * unchanged.
     */
    private void updateSelectionText() {
        if (binding.optionOneDay.isSelected()) {
            String label = ResourceUtils.getString2(R.string.txt_day);
            binding.expiryHintText.setText(ResourceUtils.getFormattedString(R.string.txt_ineffective_after, label));
        } else if (binding.optionTwoDays.isSelected()) {
            String label = ResourceUtils.getString2(R.string.txt_two_day);
            binding.expiryHintText.setText(ResourceUtils.getFormattedString(R.string.txt_ineffective_after, label));
        } else if (binding.optionOneWeek.isSelected()) {
            String label = ResourceUtils.getString2(R.string.txt_week);
            binding.expiryHintText.setText(ResourceUtils.getFormattedString(R.string.txt_ineffective_after, label));
        } else if (binding.optionPermanent.isSelected()) {
            binding.expiryHintText.setText(ResourceUtils.getString2(R.string.txt_permanent_share_hint));
        }
    }

    private void clearSelection() {
        binding.optionOneDay.setSelected(false);
        binding.optionTwoDays.setSelected(false);
        binding.optionOneWeek.setSelected(false);
        binding.optionPermanent.setSelected(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = RoundRelativeBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        // -2 is WRAP_CONTENT, so the dialog spans the width but is only as tall as its content,
        // anchored at the bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, -2);
        getWindow().setGravity(Gravity.BOTTOM);

        bindViews();
        // Assigned after bindViews, which still works because the listeners that use self only run
        // on clicks after onCreate returns.
        self = this;
    }

    public ShareOptionsDialog(@NonNull Context context, ShareOptionsBuilder builder) {
        super(context, R.style.DialogTransparentStyle);
        this.context = context;

        applyBuilder(builder);
    }

    /**
     * Collects dialog arguments for build. There are no setters for hint or limitedOptions, so
     * they keep their defaults of null and false.
     */
    public static class ShareOptionsBuilder {
        private FragmentActivity activity;
        private OnOptionSelectedListener callback;
        private String subtitle;
        private String title;
        private String hint;
        private String imageUrl;
        private int imageResId = -1;
        private boolean limitedOptions;
        private boolean isPublic;


        public static FragmentActivity getActivity(ShareOptionsBuilder instance) {
            return instance.activity;
        }

        public static OnOptionSelectedListener getCallback(ShareOptionsBuilder instance) {
            return instance.callback;
        }

        public static String getHint(ShareOptionsBuilder instance) {
            return instance.hint;
        }

        public static boolean isLimitedOptions(ShareOptionsBuilder instance) {
            return instance.limitedOptions;
        }

        public static boolean isPublic(ShareOptionsBuilder instance) {
            return instance.isPublic;
        }

        public static String getSubtitle(ShareOptionsBuilder instance) {
            return instance.subtitle;
        }

        public static String getTitle(ShareOptionsBuilder instance) {
            return instance.title;
        }

        public static String getImageUrl(ShareOptionsBuilder instance) {
            return instance.imageUrl;
        }

        public static int getImageResId(ShareOptionsBuilder instance) {
            return instance.imageResId;
        }

        public ShareOptionsDialog build(Context context) {
            return new ShareOptionsDialog(context, this);
        }

        public ShareOptionsBuilder setActivity(FragmentActivity activity) {
            this.activity = activity;
            return this;
        }

        public ShareOptionsBuilder setImageResId(int imageResId) {
            this.imageResId = imageResId;
            return this;
        }

        public ShareOptionsBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareOptionsBuilder setCallback(OnOptionSelectedListener callback) {
            this.callback = callback;
            return this;
        }

        public ShareOptionsBuilder setPublic(boolean isPublic) {
            this.isPublic = isPublic;
            return this;
        }

        public ShareOptionsBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public ShareOptionsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }


    public interface OnOptionSelectedListener {

        /**
         * expiry is in seconds, -1 meaning permanent. showNotice is the checkbox's selected state
         * at the moment confirm was tapped.
         */
        void onSelected(Dialog dialog, View v, int expiry, boolean showNotice);
    }
}
