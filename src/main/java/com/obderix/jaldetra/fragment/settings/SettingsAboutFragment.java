/*
 * Builds the About screen: it shows the installed version name and adds one list section with
 * service-terms, privacy and upgrade rows. A single click listener routes each tap by the row's
 * string tag, after a CallThrottle check. While the view is being built, a silent upgrade check
 * runs whose only visible effect is a red dot on the upgrade row. A tap on the upgrade row runs a
 * separate manual check, guarded by the checking field, that reports its result through toasts.
 */
package com.obderix.jaldetra.fragment.settings;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.BackFragment;
import com.obderix.jaldetra.fragment.ProtocolFragment;
import app.util.CallThrottle;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.jaldetra.viewModel.AppUpgradeModel;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class SettingsAboutFragment extends BackFragment {

    @BindView(R.id.settings_about_groupListView)
    QMUIGroupListView settingsAboutGroupListView;
    @BindView(R.id.settings_about_version)
    TextView settingsAboutVersion;

    /**
     * True while a manual check is in flight. checkUpgrade sets it, and the wasNewest, checkError
     * and cancel callbacks reset it.
     */
    private boolean checking = false;

    public SettingsAboutFragment() {
        super();
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_settings_about, null);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        if (getTopbar() != null) {
            getTopbar().setTitle(R.string.about_title);
        }

        try {
            // Looks up the app's own package with flags 0. If NameNotFoundException is thrown, the
            // version TextView keeps whatever text the layout gave it.
            PackageInfo mapiPackageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = mapiPackageInfo.versionName;
            settingsAboutVersion.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Converts 57 dp to pixels for every row height. For example, on a density-3 screen this
        // gives 171 px.
        final int itemHeight = QMUIDisplayHelper.dp2px(getContext(), 57);
        final QMUICommonListItemView server = settingsAboutGroupListView.createItemView(ResourcesUtils.getString(R.string.about_title_service));
        server.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // The tag is the key the shared click listener switches on, so it must match a case label
        // below.
        server.setTag("itemServer");
        server.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        server.getTextView().setTextSize(16);

        final QMUICommonListItemView privacy = settingsAboutGroupListView.createItemView(ResourcesUtils.getString(R.string.about_title_privacy));
        privacy.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        privacy.setTag("itemPrivacy");
        privacy.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        privacy.getTextView().setTextSize(16);

        final QMUICommonListItemView itemUpgrade = settingsAboutGroupListView.createItemView(ResourcesUtils.getString(R.string.about_title_upgrade));
        itemUpgrade.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        itemUpgrade.setTag("itemUpgrade");
        itemUpgrade.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        // The tip sits on the right and the red dot starts hidden. Only the silent check's
        // findNewVersion turns it on.
        itemUpgrade.setTipPosition(QMUICommonListItemView.TIP_POSITION_RIGHT);
        itemUpgrade.showRedDot(false);
        itemUpgrade.getTextView().setTextSize(16);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when CallThrottle reports a recent call for the same view id,
                // which filters out repeated taps.
                if (CallThrottle.isRecentCall(v.getId())) {
                    return;
                }
                if (v instanceof QMUICommonListItemView) {
                    String tag = (String) v.getTag();
                    // A row without a string tag is ignored.
                    if (TextUtils.isEmpty(tag)) {
                        return;
                    }
                    switch (tag) {
                        case "itemServer":
                            // The boolean picks which protocol ProtocolFragment shows: true for
                            // the service row, false for the privacy row.
                            ProtocolFragment serviceProtocolFragment = new ProtocolFragment(true);
                            startFragment(serviceProtocolFragment);
                            break;
                        case "itemPrivacy":
                            ProtocolFragment privacyFragment = new ProtocolFragment(false);
                            startFragment(privacyFragment);
                            break;
                        case "itemUpgrade":
                            checkUpgrade();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        // All three rows share one listener, which is why dispatch goes by tag rather than by
        // separate handlers.
        QMUIGroupListView.newSection(getContext())
                .addItemView(server, onClickListener)
                .addItemView(privacy, onClickListener)
                .addItemView(itemUpgrade, onClickListener)
                .addTo(settingsAboutGroupListView);

        // This instance is separate from the one in checkUpgrade, and its listener only drives the
        // red dot.
        AppUpgradeModel appUpgradeModel = new AppUpgradeModel(getActivity());
        appUpgradeModel.setAppUpgradeListen(new AppUpgradeModel.AppUpgradeListen() {
            @Override
            public void findNewVersion() {
                Activity activity = getActivity();
                if (activity != null) {
                    // The dot is set through runOnUiThread, so it does not matter which thread the
                    // callback arrives on. A detached fragment skips the update.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            itemUpgrade.showRedDot(true);
                        }
                    });
                }
            }

            @Override
            public void wasNewest() {
            }

            @Override
            public void checkError() {
                //do nothing
            }

            @Override
            public void cancel() {
                //do nothing
            }
        });
        //默默的检测一下是否有新版本，如果有则显示红点
        appUpgradeModel.checkAutoUpgrade("about_red");
    }

    /**
     * Ignores taps while a check is pending, so rapid taps on the upgrade row start only one
     * check.
     */
    private void checkUpgrade() {
        if (checking) {
            return;
        }
        checking = true;
        //用于检测升级的Model
        AppUpgradeModel appUpgradeModel = new AppUpgradeModel(getActivity());
        appUpgradeModel.setAppUpgradeListen(new AppUpgradeModel.AppUpgradeListen() {
            @Override
            public void findNewVersion() {
            }

            @Override
            public void wasNewest() {
                checking = false;
                // Reached when the installed version is already the newest, which the
                // upgradeing_news string reports.
                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.upgradeing_news));
            }

            @Override
            public void checkError() {
                checking = false;
                ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.about_check_fail));
            }

            @Override
            public void cancel() {
                checking = false;
            }
        });
        appUpgradeModel.checkAutoUpgrade("about_check");
    }

}
