/*
 * Shows the location and Bluetooth states that PermissionUtils reports in two rows, and sends the
 * user to the app's system settings page when either row is tapped.
 */
package app.settings;

import android.view.View;

import androidx.annotation.NonNull;

import app.base.BaseFragment2;
import app.binding.CoordinatorRowsBinding;
import com.obderix.jaldetra.utils.PermissionUtils;

import com.obderix.jaldetra.R;

public class ToggleSettingsFragment extends BaseFragment2 {
    public CoordinatorRowsBinding binding;

    @Override
    public View onCreateView() {
        binding = CoordinatorRowsBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The states are read again on every resume, so after returning from the settings page
        // opened by openSystemSettings the rows show the current values.
        refreshToggles();
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        bindClickListeners();
    }

    public final void bindClickListeners() {
        binding.iconImage.setOnClickListener(v -> popBackStack());
        binding.firstRow.setOnClickListener(v -> openSystemSettings());
        binding.secondRow.setOnClickListener(v -> openSystemSettings());
    }

    public final void refreshToggles() {
        if (getActivity() == null) {
            return;
        }

        // Both states are read before either label changes, and nothing is read while the fragment
        // has no activity.
        boolean locationEnabled = PermissionUtils.isLocationEnabled(getActivity());
        boolean bluetoothEnabled = PermissionUtils.isBluetoothEnabled(getActivity());

        updateFirstLabel(locationEnabled);
        updateSecondLabel(bluetoothEnabled);
    }

    public final void updateFirstLabel(boolean enabled) {
        binding.firstText.setText(enabled ? R.string.setting_location_enable : R.string.setting_location_disable);
    }

    public final void updateSecondLabel(boolean enabled) {
        binding.secondText.setText(enabled ? R.string.setting_location_enable : R.string.setting_location_disable);
    }

    public final void openSystemSettings() {
        if (getActivity() == null) {
            return;
        }
        // Both rows open the same app settings page rather than a separate page for each toggle.
        PermissionUtils.openAppSettings(getActivity());
    }
}
