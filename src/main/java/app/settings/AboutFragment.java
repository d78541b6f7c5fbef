/*
 * Shows the installed app's version name and, if an upgrade response was supplied, the new version
 * and its change log, and starts a download from the upgrade button. newInstance stores the
 * response before the view exists, so every later step reads it from the field. The one-argument
 * onViewCreated calls initViews, which wires the buttons, fills in the current version and then
 * the upgrade details.
 */
package app.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obderix.jaldetra.model.retrofit.AppUpgradeRespBean;

import app.base.BaseFragment2;
import app.binding.RoundButtonPanelBinding;
import com.obderix.jaldetra.utils.ToastUtils;
import me.goldze.mvvmhabit.http.NetworkUtil;
import upgrade.UpgradeManager;

public class AboutFragment extends BaseFragment2 {

    public RoundButtonPanelBinding binding;
    public AppUpgradeRespBean upgradeInfo;

    public static AboutFragment newInstance(AppUpgradeRespBean upgradeInfo) {
        AboutFragment fragment = new AboutFragment();
        fragment.setUpgradeInfo(upgradeInfo);
        return fragment;
    }

    @Override
    public View onCreateView() {
        binding = RoundButtonPanelBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // Only this one-argument overload runs initViews; the two-argument overload just calls
        // super.
        initViews();
    }

    public final void initViews() {
        binding.backButton.setOnClickListener(it -> popBackStack());
        binding.upgradeButton.setOnClickListener(v -> startUpgrade());

        //获取软件当前版本号
        try {
            // Reads the versionName of this app's own package with flags 0; if a
            // NameNotFoundException is thrown, the current-version text keeps its layout value.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = packageInfo.versionName;
            binding.currentVersionText.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        showVersionInfo();
    }

    public final void startUpgrade() {
        // Without a response passed to newInstance, the upgrade button does nothing.
        if (upgradeInfo == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }
        // The download starts only when a network is available; otherwise only a network-error
        // toast is shown.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            //启动升级
            new UpgradeManager(getActivity()).startDownload(upgradeInfo);
        } else {
            ToastUtils.showNetworkError();
        }
    }

    public final void showVersionInfo() {
        // A null response leaves the new-version and log views unchanged.
        if (upgradeInfo == null) {
            return;
        }
        String version = upgradeInfo.getVersion();
        String version_log = upgradeInfo.getVersion_log();
        binding.newVersionText.setText(version);
        binding.versionLogText.setText(version_log);
    }

    public void setUpgradeInfo(AppUpgradeRespBean upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }
}
