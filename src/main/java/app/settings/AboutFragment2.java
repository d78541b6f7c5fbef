/*
 * Builds an about page on a progress-page binding: it shows the installed version name, sends taps
 * on the layout rows to web pages or to an upgrade check, and runs a quiet upgrade check on open
 * that can only reveal an icon. initViews creates one UpgradeManager tagged "about_red", whose
 * callback acts only in onRedDot. Each accepted tap creates another, tagged "about_check", which
 * toasts, hides the progress bar or opens AboutFragment with the returned bean. The destroyed flag
 * makes late callbacks return early, and the upgrading flag blocks a second check while one is
 * pending.
 */
package app.settings;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.AppSettings;

import app.base.BaseFragment2;
import app.base.WebPageFragment;

import app.binding.ProgressPageBinding;

import app.util.AppInfoUtils;
import app.util.ResourceUtils;

import com.obderix.jaldetra.model.retrofit.AppUpgradeRespBean;

import java.util.HashMap;
import java.util.Map;

import com.obderix.jaldetra.utils.ToastUtils;

import upgrade.UpgradeManager;
import com.obderix.jaldetra.R;

public class AboutFragment2 extends BaseFragment2 {
    /**
     * Inflated in onCreateView; initViews and every callback below read it, so it must be set
     * before onViewCreated runs.
     */
    public ProgressPageBinding binding;
    public int retryCount= 0;
    /**
     * Set once in onDestroy and never cleared; upgrade callbacks test it first because their
     * results can arrive after the fragment is gone.
     */
    public boolean destroyed = false;
    /**
     * True from the start of checkForUpdate until onLatest, onNewVersion, onError or cancel runs;
     * onRedDot never clears it, and a callback that finds the fragment destroyed leaves it true.
     */
    public boolean upgrading = false;

    @Override
    public View onCreateView() {
        binding = ProgressPageBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // Views are wired only here, after super, when binding has already been inflated by
        // onCreateView.
        initViews();
    }

    public final void initViews() {
         // The title row follows AppSettings.useApi2 each time the views are set up.
         if(AppSettings.useApi2()) {
             binding.titleText.setVisibility(View.VISIBLE);
         }else{
             binding.titleText.setVisibility(View.GONE);
         }
        binding.badgeImage.setOnClickListener(v -> popBackStack());
        binding.closeImage.setOnClickListener(v -> {
        });
        binding.firstLayout.setOnClickListener(v -> {
            BaseFragment2 fragment = new WebPageFragment(2);
            startFragment(fragment);
        });
        binding.secondLayout.setOnClickListener(v -> {
            BaseFragment2 fragment = new WebPageFragment(1);
            startFragment(fragment);
        });
        // Every tap logs the analytics event, even one that checkForUpdate then drops because a
        // check is already running.
        binding.thirdLayout.setOnClickListener(v -> {
            Map<String,Object> maps1 = new HashMap<>();
            maps1.put("hifi_event_name", "检测更新");
            AppInfoUtils.onEvent("event_click_upgrade", maps1);
            checkForUpdate();
        });
        binding.headerLayout.setOnClickListener(v -> {
            BaseFragment2 fragment = new WebPageFragment(4);
            startFragment(fragment);
        });
        binding.footerLayout.setOnClickListener(v -> {
            BaseFragment2 fragment = new WebPageFragment(5);
            startFragment(fragment);
        });
        // Reads the version name of this package; on NameNotFoundException the stack trace is
        // printed and subtitleText keeps its layout text.
        PackageManager manager = getActivity().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getActivity().getPackageName(), 0);
            String name = info.versionName;
            binding.subtitleText.setText(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Background check on page open; of its callbacks only onRedDot does anything, so no toast
        // or progress bar appears.
        UpgradeManager mgr = new UpgradeManager(getActivity());
        mgr.setCallback(new UpgradeManager.UpgradeCallback() {
            @Override
            public void onLatest() {

            }

            @Override
            public void onNewVersion(AppUpgradeRespBean bean) {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onRedDot() {
                if (destroyed) {
                    return;
                }
                // Checks for a null activity and moves the icon change onto the main thread,
                // whatever thread the callback comes from.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            binding.iconImage.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void cancel() {

            }
        });
        mgr.checkUpgrade("about_red");
    }

    /**
     * Starts a user-requested upgrade check; returns at once while an earlier one is still
     * pending.
     */
    public final void checkForUpdate() {
        if (upgrading) {
            return;
        }
        // The flag and progress bar are set before the manager is created, so a tap landing during
        // the check is ignored.
        upgrading = true;
        binding.progressBar.setVisibility(View.VISIBLE);
        UpgradeManager mgr = new UpgradeManager(getActivity());
        mgr.setCallback(new UpgradeManager.UpgradeCallback() {
            @Override
            public void onLatest() {
                if (destroyed) {
                    return;
                }
                upgrading = false;
                ToastUtils.show(ResourceUtils.getString2(R.string.upgradeing_news));
                hideUpgradeProgress();
            }

            @Override
            public void onNewVersion(AppUpgradeRespBean bean) {
                if (destroyed) {
                    return;
                }
                upgrading = false;
                hideUpgradeProgress();
                // A null bean only clears the flag and hides the progress bar; a non-null one
                // opens AboutFragment built from it.
                if (bean != null) {
                    BaseFragment2 fragment = AboutFragment.newInstance(bean);
                    startFragment(fragment);
                }
            }

            @Override
            public void onError() {
                if (destroyed) {
                    return;
                }
                upgrading = false;
                ToastUtils.show(ResourceUtils.getString2(R.string.about_check_fail));
                hideUpgradeProgress();
            }

            @Override
            public void onRedDot() {

            }

            @Override
            public void cancel() {
                if (destroyed) {
                    return;
                }
                upgrading = false;
                hideUpgradeProgress();
            }
        });
        mgr.checkUpgrade("about_check");
    }
    /**
     * Posts to the progress bar's queue so the hide runs on the UI thread even when called from an
     * upgrade callback.
     */
    public final void hideUpgradeProgress() {
        binding.progressBar.post(new Runnable() {
            @Override
            public void run() {
                binding.progressBar.setVisibility(View.GONE);
            }
        });
    }


}
