/*
 * Binds a device chosen from search results and reports the outcome. initParam starts the bind
 * through the view model, and initView shows a loading state with the device's name and picture.
 * The responseLive observer then replaces the loading state with a success or failure panel. The
 * action button's tag, written by the bind result and by disk status updates, decides whether a
 * tap goes back or opens a disk setup screen. searchResult must be set, as newInstance does,
 * before initParam and initView run.
 */
package app.zenmevo;

import android.text.TextUtils;
import android.view.View;

import app.base.BaseViewModelFragment;
import app.base.MainFragment;
import app.binding.LoadingItemBinding;
import jaldetra.api.DeviceRepository;
import app.filetask.AccountManager;
import com.obderix.jaldetra.utils.ToastUtils;
import app.util.ClipboardUtil;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PhoneUtils;

import com.obderix.deviceseach.search.SearchRespData;
import com.obderix.deviceseach.search.SearchRespJsonBean;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.devicecontrol.HddStatusTools;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.viewModel.device.BindDeviceViewModel;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

//绑定设备
public class DeviceDetailFragment extends BaseViewModelFragment<BindDeviceViewModel> {


    /**
     * Assigned in onCreateView, and every view update below goes through it.
     */
    public LoadingItemBinding binding;

    public SearchRespData searchResult;



    /**
     * Becomes true only after a successful bind and is never reset here; while it is false,
     * navigateBack always pops a single step.
     */
    public boolean bound = false;
    /**
     * Passed on to the disk screens and, once bound, picks the back target in navigateBack.
     */
    public int mode;
    public int clickCount = 0;
    public long lastClickTime;


    public static DeviceDetailFragment newInstance(SearchRespData searchResult, int mode) {
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        fragment.setSearchResult(searchResult);
        fragment.setMode(mode);
        return fragment;
    }


    @Override
    public void initParam() {

        // The result arrives later through responseLive and onBindResult; MAC binds and other
        // binds use different view model calls.
        if (searchResult.isMacBind()) {
            viewModel.bindDeviceByMac(searchResult);
        } else {
            viewModel.bindDevice(searchResult);
        }
    }


    @Override
    public void initView() {
        binding.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });
        // The loading state stays until onBindResult hides the spinner and title and shows the
        // content panel.
        binding.loadingView.setVisibility(View.VISIBLE);
        binding.titleText.setVisibility(View.VISIBLE);
        binding.contentLayout.setVisibility(View.GONE);

        String name = "";

        // MAC binds prefer the device name from the JSON details and fall back to the MAC string
        // when those details are absent; other binds use the plain device name.
        if (searchResult.isMacBind()) {
            SearchRespJsonBean detailInfo = searchResult.getSearchRespJsonBean();
            if (detailInfo != null) {
                name = detailInfo.getDevicename();
            } else {
                name = searchResult.getMacString();
            }
        } else {
            name = searchResult.getDeviceName();
        }
        binding.detailText.setText(name);

        SearchRespJsonBean detailInfo = searchResult.getSearchRespJsonBean();


        // Stays empty when the details or their hardware project are null, so none of the branches
        // below match and the arrow image keeps its layout default.
        String projectCode = "";
        if (detailInfo != null) {
            String hwProj = detailInfo.getHwproj();
            if (hwProj != null) {
                projectCode = hwProj;
            }
        }

        if (TextUtils.equals(projectCode, "hd10") || TextUtils.equals(projectCode, "RTD1296_HD10v2")) {
            binding.arrowImage.setImageResource(R.drawable.icon_hd10);
        } else if (TextUtils.equals(projectCode, "RTD1619B_HD20") || TextUtils.equals(projectCode, "RTD1619B_HD20P")) {
            binding.arrowImage.setImageResource(R.drawable.icon_hd20);
        } else if (TextUtils.equals(projectCode, "RTD1619B_C2")) {
            binding.arrowImage.setImageResource(R.drawable.icon_c2);
        }

        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Branches on the tag written by onBindResult ("ok") or onHddStatusChanged
                    // ("format"); any other tag makes the tap do nothing.
                    if (TextUtils.equals((CharSequence) binding.actionButton.getTag(), "ok")) {
                        navigateBack();
                    } else if (TextUtils.equals((CharSequence) binding.actionButton.getTag(), "format")) {
                        QMUIFragmentActivity activity = (QMUIFragmentActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        // A disk that needs formatting opens the RAID screen; otherwise the format
                        // screen opens for the current device id. Both screens receive mode.
                        if (HddStatusTools.isHddNeedFormat(AccountManager.getInstance().getDiskStatus())) {
                            activity.startFragment(HardDiskRaidFragment.newInstance(mode));
                        } else {
                            activity.startFragment(HardDiskFormatFragment.newInstance(DeviceRepository.getInstance().getCurrentDeviceId(),
                                    mode));
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, such as a failed tag cast, is only printed, and the page
                    // stays open.
                    e.printStackTrace();
                }


            }
        });
    }


    @Override
    public void initViewObservable() {

    }

    @Override
    public void initViewObserver() {
        // Bind results and disk status can arrive in either order, and whichever handler runs last
        // decides the button tag.
        viewModel.liveData.responseLive.observe(this, response -> onBindResult(response));

        viewModel.liveData.hddStatusLive.observe(this, integer -> onHddStatusChanged(integer));
    }


    /**
     * Either outcome ends the loading state and shows a back button tagged "ok". On failure,
     * status 1403 or a message starting with "1403" is replaced by the localized authorization
     * error; for example, "1403 denied" shows that localized text. The caption then shows the
     * formatted identifier and gets the rapid-click copy listener.
     */
    private void onBindResult(RetrofitResponse response) {
        binding.loadingView.setVisibility(View.GONE);
        binding.titleText.setVisibility(View.GONE);
        binding.contentLayout.setVisibility(View.VISIBLE);
        binding.actionButton.setVisibility(View.VISIBLE);
        binding.actionButton.setText(R.string.back_btn_text);
        binding.actionButton.setTag("ok");
        if (response.isOk()) {
            bound = true;
            binding.statusImage.setBackgroundResource(R.drawable.device_lock_ok);
            binding.statusText.setText(R.string.bind_success_text);
            binding.subtitleText.setText(R.string.bind_success_subtitle);
            binding.captionText.setText(R.string.bind_success_caption);
        } else {
            binding.statusImage.setBackgroundResource(R.drawable.device_lock_bad);
            binding.statusText.setText(R.string.bind_fail_text);

            int status = response.getStatus();
            String msg = response.getMessage();
            if (status == 1403 ||
                    (!TextUtils.isEmpty(msg) && msg.startsWith("1403"))) {
                msg = getString(R.string.bind_fail_subtitle_authorize_error);
            }

            binding.subtitleText.setText(msg);
            binding.captionText.setText(PhoneUtils.formatIdentifier(getDeviceIdentifier()));
            setupRapidClickListener();
        }
    }

    /**
     * Null updates are ignored. Status 101, or any status HddStatusTools reports as needing a
     * format, turns the button into a format link. Other values leave the button unchanged, so
     * nothing here switches it back to "ok".
     */
    private void onHddStatusChanged(Integer status) {
        if (status == null) {
            return;
        }

        if (status == 101 || HddStatusTools.isHddNeedFormat(status)) {
            binding.actionButton.setVisibility(View.VISIBLE);
            binding.actionButton.setText(R.string.bind_format_link_button_text);
            binding.actionButton.setTag("format");
        }
    }

    /**
     * 连续点击时，复制设备信息
     */
    public final void setupRapidClickListener() {
        binding.captionText.setClickable(true);
        binding.captionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap 300 ms or more after the previous one resets the count to 0, and each
                // quicker tap adds one. Taps 200 ms apart therefore reach 15 on the sixteenth tap,
                // which copies the identifier and resets the count; the next copy needs fifteen
                // more quick taps.
                long currentTime = System.currentTimeMillis();
                Logger.log("clickNum", "----clickNum---:" + clickCount + ","
                        + (currentTime - lastClickTime));
                //两次点击间隔小于300毫秒算连续点击
                if (currentTime - lastClickTime < 300) {
                    lastClickTime = currentTime;
                    clickCount++;
                    if (clickCount == 15) {
                        Logger.log("clickNum", "----clickNum----");
                        copyToClipboard(getDeviceIdentifier());
                        clickCount = 0;
                    }

                } else {
                    clickCount = 0;
                    lastClickTime = currentTime;
                }
            }
        });
    }

    /**
     * Uses the same choice as the displayed name: the MAC string for MAC binds and the device id
     * otherwise. The result feeds both the failure caption and the clipboard copy.
     */
    public final String getDeviceIdentifier() {
        if (searchResult.isMacBind()) {
            return searchResult.getMacString();
        } else {
            return searchResult.getDid();
        }
    }

    public final void copyToClipboard(String text) {

        // The toast appears only when ClipboardUtil reports that the copy succeeded.
        if (ClipboardUtil.copyText(getActivity(), text)) {
            ToastUtils.show("已复制到剪切板");
        }
    }

    @Override
    public View onCreateView() {
        binding =
                LoadingItemBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }


    @Override
    public boolean isEnabled() {
        // Every call navigates back and reports the event as handled, matching the back icon.
        navigateBack();
        return true;
    }

    /**
     * After a successful bind, mode 1 pops back to MainFragment, mode 2 pops back to
     * DeviceListFragment, and other modes pop one step.
     */
    public final void navigateBack() {
        if (bound) {
            if (mode == 1) {
                popBackStack(MainFragment.class);
            } else if (mode == 2) {
                popBackStack(DeviceListFragment.class);
            } else {
                popBackStack();
            }
        } else {
            popBackStack();
        }
    }

    @Override
    public String getPageName() {
        return "BindDeviceFragment";
    }

    public void setSearchResult(SearchRespData _searchResult) {
        this.searchResult = _searchResult;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
