/*
 * Runs a device search through the view model, shows the devices it reports in a list and opens a
 * detail screen for the one the user picks. initData clears the list and starts a search. The
 * observers set up in initViewObserver then drive the header from search-state strings, replace
 * the rows with results, remove rows by index and show a bind dialog for a single looked-up
 * device. Devices can also be reached by scanning a code, after a camera-permission flow, or by
 * typing an SN or MAC; both are handed to the view model. Every path to a device starts the detail
 * fragment with request code 1, and an OK result from it is passed up before this page closes
 * after a short delay.
 */
package app.zenmevo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.devicesearch.DeviceSearch;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.account.AppSettings;
import app.base.BaseViewModelFragment;
import app.binding.RecyclerList2Binding;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.jaldetra.dialog.BottomDialog;
import app.dialog.DeviceInfoDialog;
import app.dialog.ListDialog;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PermissionUtils;
import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.deviceseach.search.SearchRespData;
import com.obderix.deviceseach.search.SearchRespJsonBean;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.ScanQrCodeActivity;
import com.obderix.jaldetra.viewModel.device.DeviceAddViewModel;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 添加设备界面
 */
public class DeviceAddFragment extends BaseViewModelFragment<DeviceAddViewModel> {
    /**
     * Created in onCreateView. Every view access in this class goes through it, so nothing here
     * may touch views before that call.
     */
    public RecyclerList2Binding binding;
    /**
     * Stays null until initView builds it, yet initData, the observers and the finish-state
     * handler all use it.
     */
    public BaseQuickAdapter<SearchRespData, BaseViewHolder> adapter;
    /**
     * Not read here except to pass it unchanged to each DeviceDetailFragment this page opens.
     */
    public int sourceType;
    /**
     * Loaded in initView with a linear interpolator, so the spinner turns at a constant speed. It
     * starts when a search starts and is cleared when the search finishes.
     */
    public Animation spinAnimation;

    /**
     * Registered in a field initializer, so registration happens while the fragment is being
     * constructed. The Activity Result API requires this to happen before the fragment starts; the
     * boolean result goes to onCameraPermissionResult.
     */
    public ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), this::onCameraPermissionResult);
    /**
     * Launched only from startScan. The scanner's result is delivered to onScanResult.
     */
    public final ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(
            new ScanContract(), this::onScanResult);

    public static DeviceAddFragment newInstance(int sourceType) {
        DeviceAddFragment fragment = new DeviceAddFragment();
        fragment.setSourceType(sourceType);
        return fragment;
    }

    /**
     * Toggles listLayout. initData shows it, and the first results emission or an empty finished
     * search hides it again.
     */
    public final void setLoadingVisible(boolean visible) {
        binding.listLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Fires only for item_layout, the one child view registered on the adapter. A device flagged
     * isNotDid is refused with one toast, and a device that already reports an admin is refused
     * with another. Any other device opens the detail screen under request code 1, which is the
     * code onFragmentResult checks.
     */
    private void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        if (view.getId() == R.id.item_layout) {
            SearchRespData device = (SearchRespData) quickAdapter.getData().get(position);
            SearchRespJsonBean searchRespJsonBean = device.getSearchRespJsonBean();
            if (searchRespJsonBean != null && searchRespJsonBean.isNotDid()) {
                ToastUtils.show(ResourceUtils.getString2(R.string.tip130));
                return;
            }
            if (searchRespJsonBean != null && searchRespJsonBean.getAdmin() != null) {
                ToastUtils.show(ResourceUtils.getString2(R.string.tip310));
                return;
            }
            startFragmentForResult(DeviceDetailFragment.newInstance(device, sourceType), 1);
        }
    }

    /**
     * Reacts only to the two state strings below and ignores any other value. It returns early
     * when detached, because getString needs an attached context.
     */
    private void onSearchStateChanged(String state) {
        if (getActivity() == null) {
            return;
        }
        switch (state) {
            // The retry button is hidden while searching, and its click handler is what calls
            // initData again.
            case "state_search_start" -> {
                binding.imageThree.setVisibility(View.VISIBLE);
                binding.imageThree.startAnimation(spinAnimation);
                binding.imageTwo.setImageResource(R.drawable.ic_rotate_three_icon);
                binding.titleText.setText(R.string.tip99);
                binding.subtitleText.setVisibility(View.VISIBLE);
                binding.subtitleText.setText(R.string.tip128);
                binding.button.setVisibility(View.GONE);
            }
            // The count is read from the adapter's current rows, so it reflects whatever the
            // results observer has set by then. With 3 rows the title is tip98 formatted with 3.
            // With 0 rows the cross icon is shown, the footer replaces the list and a toast is
            // shown. In both cases the retry button returns.
            case "state_search_finish" -> {
                binding.imageThree.clearAnimation();
                binding.imageThree.setVisibility(View.GONE);
                int count = adapter.getItemCount();
                if (count == 0) {
                    binding.imageTwo.setImageResource(R.drawable.ic_cross_icon_01);
                    binding.titleText.setText(R.string.tip111);
                    setEmptyViewVisible(true);
                    setLoadingVisible(false);
                    ToastUtils.show(ResourceUtils.getString2(R.string.tip129));
                } else {
                    binding.imageTwo.setImageResource(R.drawable.ic_right_icon);
                    binding.titleText.setText(String.format(getString(R.string.tip98), count));
                }
                binding.subtitleText.setVisibility(View.GONE);
                binding.button.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * countLive carries a row index, and that row is removed from the adapter, which notifies the
     * list.
     */
    private void onDeviceMoved(Integer position) {
        LogUtils.d("move device i = " + position);
        adapter.removeAt(position);
    }

    /**
     * detailLive carries the result of a MAC lookup. A null bean shows no dialog.
     */
    private void onDeviceFound(SearchRespJsonBean bean) {
        if (bean != null) {
            showBindDialog(bean);
        }
    }

    /**
     * A grant still goes through startScan, which checks PermissionUtils.canScan again before
     * launching.
     */
    private void onCameraPermissionResult(Boolean granted) {
        if (granted) {
            startScan();
        } else {
            ToastUtils.show("权限被拒绝,无法使用该功能；我的-权限设置 可开启权限");
        }
    }

    /**
     * TextUtils.isEmpty covers the null contents of a cancelled scan, so a cancel shows nothing.
     * Otherwise exactly one of three branches runs.
     */
    private void onScanResult(ScanIntentResult result) {
        String scan = result.getContents();
        if (!TextUtils.isEmpty(scan)) {
            // A scan of exactly 12 characters beginning with "0088" is queried unchanged as a MAC.
            if (scan.length() == 12 && scan.startsWith("0088")) {
                viewModel.queryDeviceByMac(scan);
            } else if (scan.startsWith("http")) {
                try {
                    Uri uri = Uri.parse(scan);
                    String mac = uri.getQueryParameter("mac");
                    Logger.log("scan", "-----mac:" + mac + ",sn:" + uri.getQueryParameter("sn"));
                    if (!TextUtils.isEmpty(mac)) {
                        viewModel.queryDeviceByMac(mac);
                    } else {
                        ToastUtils.show("无法识别的MAC");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("无法识别的MAC");
                }
            } else {
                ToastUtils.show("无法识别的MAC");
            }
        }
    }

    @Override
    public void initData() {
        setLoadingVisible(true);
        setEmptyViewVisible(false);
        adapter.setList(null);
        viewModel.startSearch();
    }

    @Override
    public void initView() {
        binding.iconImage.setOnClickListener(v -> popBackStack());
        binding.imageOne.setOnClickListener(v -> checkCameraPermission());
        binding.alphaButton.setOnClickListener(v -> showManualInputDialog());
        binding.button.setVisibility(View.GONE);
        binding.button.setOnClickListener(v -> initData());

        spinAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.circle_rotate_anim);
        LinearInterpolator interpolator = new LinearInterpolator();
        spinAnimation.setInterpolator(interpolator);

        (adapter = new BaseQuickAdapter<SearchRespData, BaseViewHolder>(R.layout.layout_share_item) {
            @Override
            public void convert(BaseViewHolder holder, SearchRespData item) {
                if (item == null) {
                    return;
                }
                // The row's position is looked up from the item itself, and that index chooses the
                // separator and the background shape.
                int count = getItemCount();
                int index = getItemPosition(item);

                View lineView = holder.findView(R.id.spaceView);
                View layout = holder.findView(R.id.item_layout);
                if (lineView != null) {
                    // The first row has no separator above it.
                    if (index == 0) {
                        lineView.setVisibility(View.GONE);
                    } else {
                        lineView.setVisibility(View.VISIBLE);
                    }
                }
                // With 3 rows, index 0 gets the top shape, 1 the middle shape and 2 (== last) the
                // bottom shape. A single row always gets the only-one shape, because count == 1 is
                // tested first.
                int last = count - 1;
                if (layout != null) {
                    if (count == 1) {//只有一个
                        layout.setBackgroundResource(R.drawable.shape_item_rl_bg_only_one);
                    } else if (index == 0) {//第一个
                        layout.setBackgroundResource(R.drawable.shape_item_rl_bg_top);
                    } else if (index == last) {//最后一个
                        layout.setBackgroundResource(R.drawable.shape_item_rl_bg_button);
                    } else {//中间
                        layout.setBackgroundResource(R.drawable.shape_item_rl_bg);
                    }
                }
                // The selected state is reset on every bind because holders are reused. It is set
                // back to true only for rows that show an admin.
                TextView statusTextView = holder.findView(R.id.item_status);
                if (statusTextView != null) {
                    statusTextView.setSelected(false);
                }
                // SN and model fall back to "" before they are formatted into text. The MAC and
                // the hardware project may stay null, which the TextUtils calls below accept.
                String sn = "";
                String model = "";
                String mac = "";
                String proj = "";
                SearchRespJsonBean respJsonBean = item.getSearchRespJsonBean();
                if (respJsonBean != null) {
                    sn = respJsonBean.getSn();
                    model = respJsonBean.getModel();
                    mac = respJsonBean.getMac();
                    proj = respJsonBean.getHwproj();
                    if (sn == null) {
                        sn = "";
                    }
                    if (model == null) {
                        model = "";
                    }
                }
                // Rows flagged isNotDid show their error code and hide both the phone and the
                // status views.
                if (respJsonBean != null && respJsonBean.isNotDid()) {
                    holder.setVisible(R.id.errorcode_view, true);
                    holder.setText(R.id.errorcode_view, respJsonBean.getErrorcode() + "");
                    holder.setGone(R.id.item_tel, true);
                    holder.setGone(R.id.item_status, true);
                } else {
                    holder.setGone(R.id.errorcode_view, true);
                    holder.setText(R.id.errorcode_view, "");
                    holder.setVisible(R.id.item_status, true);
                    // The admin status and phone appear only when the item reports a new version
                    // and the bean has an admin. The phone is normalized and then masked by
                    // PhoneUtils before display.
                    if (item.isNewVersion() && respJsonBean != null && respJsonBean.getAdmin() != null) {
                        holder.setText(R.id.item_status, ResourceUtils.getString2(R.string.tip40));
                        String telephone = respJsonBean.getAdmin().getTelephone();
                        telephone = PhoneUtils.hidePhoneNum(PhoneUtils.normalizePhone(telephone));
                        holder.setVisible(R.id.item_tel, true);
                        holder.setText(R.id.item_tel, telephone);
                        if (statusTextView != null) {
                            statusTextView.setSelected(true);
                        }
                    } else {
                        holder.setText(R.id.item_status, ResourceUtils.getString2(R.string.tip47));
                        holder.setGone(R.id.item_tel, true);
                        holder.setText(R.id.item_tel, "");
                    }
                }
                String sncode = ResourceUtils.getFormattedString(R.string.tip37, sn);
                String modelCode = ResourceUtils.getFormattedString(R.string.tip36, model);
                holder.setText(R.id.item_sn, sncode);
                holder.setText(R.id.item_code, modelCode);
                // Colons are stripped, so "AA:BB:CC:DD:EE:FF" is shown as "AABBCCDDEEFF". Without
                // a MAC the device name is shown instead.
                if (!TextUtils.isEmpty(mac)) {
                    mac = mac.replaceAll(":", "");
                    holder.setText(R.id.item_name, mac);
                } else {
                    holder.setText(R.id.item_name, item.getDeviceName());
                }
                // The hardware project picks the icon. The second pair of values and any unmatched
                // or null value all get the same icon.
                if (TextUtils.equals(proj, "hd10") || TextUtils.equals(proj, "RTD1296_HD10v2")) {
                    holder.setImageResource(R.id.icon_image, R.drawable.ic_device_icon_hd10);
                } else if (TextUtils.equals(proj, "RTD1619B_HD20") || TextUtils.equals(proj, "RTD1619B_HD20P")) {
                    holder.setImageResource(R.id.icon_image, R.drawable.ic_device_icon_hd20p);
                } else if (TextUtils.equals(proj, "RTD1619B_C2")) {
                    holder.setImageResource(R.id.icon_image, R.drawable.ic_device_icon_c2);
                } else {
                    holder.setImageResource(R.id.icon_image, R.drawable.ic_device_icon_hd20p);
                }

                holder.setText(R.id.item_ip, ResourceUtils.getFormattedString(R.string.tip39, item.getMyip()));
            }
        }).addChildClickViewIds(R.id.item_layout);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        // Two rows are the same device when DeviceSearch.getDeviceKey matches. Their contents
        // count as equal only when both hold the very same bean instance, so a new bean for the
        // same key is treated as changed.
        adapter.setDiffCallback(new DiffUtil.ItemCallback<SearchRespData>() {
            @Override
            public boolean areItemsTheSame(@NonNull SearchRespData oldItem, @NonNull SearchRespData newItem) {
                return TextUtils.equals(DeviceSearch.getDeviceKey(oldItem), DeviceSearch.getDeviceKey(newItem));
            }

            @Override
            public boolean areContentsTheSame(@NonNull SearchRespData oldItem, @NonNull SearchRespData newItem) {
                return oldItem.getSearchRespJsonBean() == newItem.getSearchRespJsonBean();
            }
        });
        // Change animations are turned off right after this, so a changed row refreshes in place
        // without a cross-fade.
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void initParam() {
    }

    @Override
    public void initViewObservable() {
    }

    @Override
    public void initViewObserver() {
        // All four observers are bound to this fragment as lifecycle owner, so they stop
        // delivering once it is destroyed.
        viewModel.liveData.stateLive.observe(this, this::onSearchStateChanged);
        viewModel.liveData.resultsLive.observe(this, new Observer<List<SearchRespData>>() {
            @Override
            public void onChanged(List<SearchRespData> deviceInfo) {
                // Every emission hides the list layout and replaces the rows wholesale with the
                // emitted list.
                setLoadingVisible(false);
                adapter.setList(deviceInfo);
            }
        });
        viewModel.liveData.countLive.observe(this, this::onDeviceMoved);
        viewModel.liveData.detailLive.observe(this, this::onDeviceFound);
    }

    @Override
    public String getPageName() {
        return "DeviceAddFragment";
    }

    @Override
    public View onCreateView() {
        // Inflated without a parent; the root becomes the fragment's view.
        binding = RecyclerList2Binding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    public void onViewDestroyed() {
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            setFragmentResult(Activity.RESULT_OK, null);
            // The no-argument Handler posts to the looper of the thread that calls this method.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    popBackStack();
                }
            }, 600);
        }
    }

    /**
     * Permission is checked with a dialog only the first time, and the checked flag is saved
     * before the outcome is known. After that, startScan relies on
     * PermissionUtils.canScan, and it does nothing if that check fails.
     */
    public final void checkCameraPermission() {
        // Returns when detached, because both the permission check and the dialog need the
        // activity.
        if (getActivity() == null) {
            return;
        }
        if (!AppSettings.isCameraPermissionChecked()) {
            AppSettings.markCameraPermissionChecked();
            // On the first tap, an already granted permission goes straight to scanning. Otherwise
            // a dialog is shown, with its flag taken from shouldShowRequestPermissionRationale.
            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                startScan();
            } else {
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);
                // When the flag is true, confirming the dialog opens the app settings. When it is
                // false, confirming launches the system permission request.
                if (shouldShowRequestPermissionRationale) {// 用户之前已拒绝该权限
                    showPermissionDialog(true);
                } else {
                    showPermissionDialog(false);
                }
            }
        } else {
            startScan();
        }
    }

    /**
     * Scans every code format in ScanQrCodeActivity with camera 0, a beep, a locked orientation
     * and no saved barcode image. The result goes to onScanResult. Nothing happens when canScan is
     * false.
     */
    public final void startScan() {
        if (getActivity() == null) {
            return;
        }
        if (PermissionUtils.canScan(getActivity())) {
            ScanOptions options = new ScanOptions();
            options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES);
            options.setCaptureActivity(ScanQrCodeActivity.class);
            options.setPrompt("请扫描MAC条形码或二维码");
            options.setCameraId(0);
            options.setBeepEnabled(true);
            options.setBarcodeImageEnabled(false);
            options.setOrientationLocked(true);
            scanLauncher.launch(options);
        }
    }

    /**
     * The system's answer arrives in onCameraPermissionResult.
     */
    public final void requestCameraPermission() {
        permissionLauncher.launch(Manifest.permission.CAMERA);
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Shows a bottom sheet with a text field. The bind button passes the raw text, even when
     * empty, to searchWith and then closes the sheet.
     */
    public void showManualInputDialog() {
        BottomDialog builder = BottomDialog.create(getActivity().getSupportFragmentManager());
        builder.setLayoutRes(R.layout.dialog_manual_input)
                .setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View contentView) {
                        EditText editText = contentView.findViewById(R.id.macEditText);
                        QMUIRoundButton button = contentView.findViewById(R.id.bindButton);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String snOrMac = editText.getText().toString();
                                viewModel.searchWith(snOrMac);
                                builder.dismiss();
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * The dialog has a single item whose value is "confirm", and the switch acts only on that
     * value. Closing the dialog any other way does nothing.
     */
    public final void showPermissionDialog(boolean isFirstDenial) {
        if (getActivity() == null) {
            return;
        }
        ListDialog.ListItem confirmItem = new ListDialog.ListItem(
                ResourceUtils.getString2(R.string.tip263),
                "confirm",
                getActivity().getResources().getColor(R.color.color_FF6700, null)
        );

        new ListDialog.Builder2()
                .setTitle(ResourceUtils.getString2(R.string.tip366))
                .setMessage(ResourceUtils.getString2(R.string.tip365))
                .addItem(confirmItem)
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        String value = item.getValue();
                        switch (value) {
                            case "confirm" -> {
                                if (isFirstDenial) {
                                    openSettings();
                                } else {
                                    requestCameraPermission();
                                }
                            }
                        }
                    }
                })
                .create(getActivity())
                .show();
    }

    public final void openSettings() {
        PermissionUtils.openAppSettings(getActivity());
    }

    /**
     * footerLayout serves as the empty view, and only an empty finished search shows it.
     */
    public final void setEmptyViewVisible(boolean visible) {
        binding.footerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Confirming wraps the looked-up bean in a SearchRespData marked as a MAC bind, with the
     * bean's MAC. It then opens the detail screen under request code 1, just as a list tap does.
     */
    public final void showBindDialog(SearchRespJsonBean bean) {
        if (getActivity() == null) {
            return;
        }
        new DeviceInfoDialog.Builder()
                .setDevice(bean)
                .setCallback(new DeviceInfoDialog.ActionCallback() {
                    @Override
                    public void onAction(Dialog dialog, View view) {
                        dialog.dismiss();

                        SearchRespData data = new SearchRespData();
                        data.setMacBind(true);
                        data.setMacString(bean.getMac());
                        data.setSearchRespJsonBean(bean);

                        DeviceDetailFragment detailFragment = DeviceDetailFragment.newInstance(data, sourceType);
                        startFragmentForResult(detailFragment, 1);
                    }
                })
                .create(getActivity())
                .show();
    }
}
