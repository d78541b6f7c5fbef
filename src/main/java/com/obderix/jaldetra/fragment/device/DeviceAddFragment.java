/*
 * Runs a device search through DeviceAddViewModel, lists the devices it finds, and lets the user
 * bind one or search for a typed address. stateLive strings drive the spinning scan image, the
 * labels and the rescan button; resultsLive replaces the list; and countLive removes one row by
 * position. A bind tap opens BindDeviceFragment for a result, and a RESULT_OK from it is passed
 * upward before this page closes after 600 ms. The adapter, circleAnim and topbarBtn are created
 * in initView, so initView has to run before initData or any observer callback uses them.
 */
package com.obderix.jaldetra.fragment.device;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.deviceseach.search.SearchRespData;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.dialog.BottomDialog;
import com.obderix.jaldetra.fragment.BaseVMFragment;
import app.util.CallThrottle;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.jaldetra.viewModel.device.DeviceAddViewModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

public class DeviceAddFragment extends BaseVMFragment<DeviceAddViewModel> {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @BindView(R.id.img_scan)
    ImageView scanImg;

    @BindView(R.id.tv_scan_state)
    TextView ScanStateTv;

    @BindView(R.id.tv_scan_subtitle)
    TextView ScanSubtitleTv;

    @BindView(R.id.rv_device_scan_results)
    RecyclerView rvDeviceScanResultsRv;

    @BindView(R.id.btn_device_add_manully)
    QMUIAlphaButton DeviceAddManullyBtn;

    /**
     * Created in initView, hidden while a search runs and shown when it finishes; tapping it calls
     * initData again to rescan.
     */
    Button topbarBtn;
    BaseQuickAdapter<SearchRespData, BaseViewHolder> adapter;

    Animation circleAnim;

    /**
     * Ties the BindDeviceFragment launch to the check in onFragmentResult.
     */
    private static final int REQUESTCODE_DEVICE_BIND = 1;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_device_add, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initArguments() {
    }

    @Override
    protected void initData() {
        // The list is reset before each search, including a rescan, so rows from an earlier scan
        // are not shown with the new ones.
        adapter.setList(null);
        vm.startSearch();
    }

    @Override
    protected void initViewModelObserve() {
        vm.liveData.stateLive.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // Skips UI work while the fragment has no activity, since getString and the toast
                // need one.
                if (getActivity() == null) {
                    return;
                }

                // Only the start and finish states change the UI; any other string is ignored.
                switch (msg) {
                    case "state_search_start":
                        scanImg.startAnimation(circleAnim);
                        ScanStateTv.setText(R.string.device_scanning);
                        ScanSubtitleTv.setVisibility(View.VISIBLE);
                        ScanSubtitleTv.setText(R.string.device_scan_hint);
                        topbarBtn.setVisibility(View.GONE);
                        break;
                    case "state_search_finish":
                        scanImg.clearAnimation();
                        // The count is taken from the adapter at finish time, so it includes every
                        // resultsLive update and countLive removal so far; with three rows,
                        // device_scan_finish is formatted with 3.
                        int count = adapter.getItemCount();
                        ScanStateTv.setText(String.format(getString(R.string.device_scan_finish), count));
                        ScanSubtitleTv.setVisibility(View.GONE);
                        topbarBtn.setVisibility(View.VISIBLE);
                        // An empty result additionally shows the device_scan_hint2 toast.
                        if (count == 0) {
                            String info = ResourcesUtils.getString(R.string.device_scan_hint2);
                            ToastUtils.showToast(getActivity(), info);
                        }
                        break;
                    default:
                }
            }
        });

        vm.liveData.resultsLive.observe(this, new Observer<List<SearchRespData>>() {
            @Override
            public void onChanged(List<SearchRespData> searchRespDataList) {
                // BaseQuickAdapter 会自动关联 Diff的策略
                adapter.setList(searchRespDataList);
            }
        });

        // The emitted integer is used as a row position to remove, not as a total.
        vm.liveData.countLive.observe(this, integer -> {
            KLog.i("move device i = " + integer);
            adapter.removeAt(integer);
        });
    }

    @Override
    protected void initView() {
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        topbar.setTitle(R.string.title_device_add);
        // The rescan button starts hidden, and the finish state reveals it.
        topbarBtn = topbar.addRightTextButton(R.string.device_rescan, R.id.topbar_right_text_button1);
        topbarBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.topbar_right_text_color));
        topbarBtn.setTextSize(14);
        topbarBtn.setVisibility(View.GONE);
        topbarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        circleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_round_rotate);
        // 动画进入模式===线性
        LinearInterpolator interpolator = new LinearInterpolator();
        circleAnim.setInterpolator(interpolator);

        adapter = new BaseQuickAdapter<SearchRespData, BaseViewHolder>(R.layout.adapter_device_add) {
            @Override
            protected void convert(@NotNull BaseViewHolder baseViewHolder, SearchRespData searchRespData) {
                baseViewHolder.setText(R.id.tv_device_name, searchRespData.getDeviceName());
                baseViewHolder.setText(R.id.tv_device_ip, searchRespData.getMyip());
            }
        };

        adapter.addChildClickViewIds(R.id.btn_device_bind);
        // Only the bind button inside a row is registered, so this handles just that view; the
        // position picks the SearchRespData from the adapter's current data.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btn_device_bind) {
                SearchRespData searchRespData = (SearchRespData) adapter.getData().get(position);
                KLog.i(searchRespData);
                BindDeviceFragment pageTwo = BindDeviceFragment.getInstance(searchRespData);
                // Opens the bind page with this request code so its result comes back to
                // onFragmentResult.
                this.startFragmentForResult(pageTwo, REQUESTCODE_DEVICE_BIND);
            }
        });

        // Rows count as the same device when their did strings match, with TextUtils.equals
        // treating two nulls as equal. Because areContentsTheSame always returns false, every
        // matched row is rebound on each setList.
        adapter.setDiffCallback(new DiffUtil.ItemCallback<SearchRespData>() {
            @Override
            public boolean areItemsTheSame(@NonNull SearchRespData oldItem, @NonNull SearchRespData newItem) {
                return TextUtils.equals(oldItem.getDid(), newItem.getDid());
            }

            @Override
            public boolean areContentsTheSame(@NonNull SearchRespData oldItem, @NonNull SearchRespData newItem) {
                return false;
            }
        });

        rvDeviceScanResultsRv.setAdapter(adapter);
        rvDeviceScanResultsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) rvDeviceScanResultsRv.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @OnClick(R.id.btn_device_add_manully)
    public void onClick(View v) {
        // Taps on the same view id that arrive too soon after the last one are dropped before any
        // handling.
        if (CallThrottle.isRecentCall(v.getId())) return;    //判断是否多次点击
        if (v.getId() == R.id.btn_device_add_manully) {
            showBottomDialog();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the bind page reacts; cancelling that page leaves this one open.
        if (REQUESTCODE_DEVICE_BIND == requestCode && Activity.RESULT_OK == resultCode) {
            // Passes on RESULT_OK with null data, so the did extra from the bind page is not
            // forwarded.
            setFragmentResult(Activity.RESULT_OK, null);
            Log.i("DeviceAddFragment", "------onFragmentResult:----");
            // 延时返回上一页
            topbarBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popBackStack();
                }
            }, 600);
        }
    }

    public static DeviceAddFragment newInstance() {
        return new DeviceAddFragment();
    }

    /**
     * Shows a bottom dialog with an address field. Submit passes the typed text to vm.searchWith
     * without any check, even when it is empty, and then closes the dialog.
     */
    public void showBottomDialog() {
        BottomDialog dialog = BottomDialog.create(getActivity().getSupportFragmentManager());
        dialog.setLayoutRes(R.layout.dialog_device_add_manully)
                .setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        EditText editText = v.findViewById(R.id.et_ip);
                        QMUIRoundButton submitBtn = v.findViewById(R.id.btn_submit);
                        submitBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String ip = editText.getText().toString();
                                vm.searchWith(ip);
                                dialog.dismiss();
                            }
                        });
                    }
                }).show();
    }
}
