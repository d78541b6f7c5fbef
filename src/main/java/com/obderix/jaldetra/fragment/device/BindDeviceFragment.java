/*
 * Shows one device picked from a search result, asks BindDeviceViewModel to bind it, and reports
 * the outcome on the same page. The device arrives as a serialized SearchRespData under the
 * "device" argument key, which getInstance writes and initArguments reads back. initView and
 * initData both read that field, so it must be set before them. initData starts the request, and
 * the responseLive observer swaps the spinner for a result panel. On success it returns RESULT_OK
 * with the device's did and leaves after a delay through mainHandler, whose pending work onDestroy
 * cancels.
 */
package com.obderix.jaldetra.fragment.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderix.deviceseach.search.SearchRespData;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.BaseVMFragment;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.viewModel.device.BindDeviceViewModel;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.Serializable;

public class BindDeviceFragment extends BaseVMFragment<BindDeviceViewModel> {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @BindView(R.id.loading)
    QMUILoadingView loading;

    @BindView(R.id.tv_device_name)
    TextView deviceNameTv;

    @BindView(R.id.tv_device_ip)
    TextView deviceIpTv;

    @BindView(R.id.iv_device_bind_state)
    ImageView deviceBindStateIv;

    @BindView(R.id.tv_device_bind_message)
    TextView deviceBindMessageTv;

    @BindView(R.id.ll_bind_device)
    LinearLayout bindDeviceLl;

    /**
     * Assigned once in initArguments and then read by initView, the response observer and
     * initData, so every one of them depends on the "device" argument being present.
     */
    SearchRespData searchRespData;
    /**
     * Bound to the main looper so the delayed popBackStack runs on the UI thread; onDestroy drops
     * anything still queued here.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_device_bind, null);
        // Fills the @BindView fields through BindDeviceFragment_ViewBinding and keeps the returned
        // Unbinder in the inherited unbinder field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initArguments() {
        // The key "device" must match the one written in getInstance, or the cast yields null.
        searchRespData = (SearchRespData)getArguments().getSerializable("device");
    }

    @Override
    protected void initView() {
        topbar.addLeftBackImageButton().setOnClickListener(v -> {
            popBackStack();
        });
        topbar.setTitle(R.string.title_device_binding);
        topbar.setTitleGravity(Gravity.CENTER);

        // The spinner stays up and the result panel stays hidden until the first
        // responseLive value arrives.
        loading.setVisibility(View.VISIBLE);
        bindDeviceLl.setVisibility(View.GONE);

        deviceNameTv.setText(searchRespData.getDeviceName());
        deviceIpTv.setText(searchRespData.getMyip());
    }

    @Override
    protected void initViewModelObserve() {
        // Each emitted response ends the loading state, whatever its outcome, and shows the panel.
        vm.liveData.responseLive.observe(this, new Observer<RetrofitResponse>() {
            @Override
            public void onChanged(RetrofitResponse response) {
                loading.setVisibility(View.GONE);
                bindDeviceLl.setVisibility(View.VISIBLE);

                if (response.isOk()) {
                    deviceBindStateIv.setBackgroundResource(R.drawable.icon_hint_success);
                    deviceBindMessageTv.setText(R.string.hint_successful);

                    Intent intent = new Intent();
                    // The device id travels back as the "did" extra with RESULT_OK;
                    // DeviceAddFragment only checks the result code and does not read it.
                    intent.putExtra("did", searchRespData.getDid());
                    setFragmentResult(Activity.RESULT_OK, intent);

                    // 延时返回
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The 2000 ms delay keeps the success message on screen before the
                            // page closes.
                            popBackStack();
                        }
                    }, 2000);
                } else {
                    deviceBindStateIv.setBackgroundResource(R.drawable.icon_hint_fail);

                    response.getStatus();
                    String errorMsg;
                    // A message starting with "1403" is replaced by the localized
                    // binddevice_hint_device_binded text, while any other message is shown as the
                    // server sent it.
                    if (response.getMessage().startsWith("1403")) {
                        errorMsg = getString(R.string.binddevice_hint_device_binded);
                    } else {
                        errorMsg = response.getMessage();
                    }

                    // The device id is added on a new line, so the panel shows the error text
                    // followed by the id.
                    errorMsg += "\n" + searchRespData.getDid();
                    deviceBindMessageTv.setText(errorMsg);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Only starts the bind request; the answer comes back through responseLive.
        vm.bindDevice(searchRespData);
    }

    @Override
    public void onDestroy() {
        // A null token removes every queued callback, so a pending popBackStack cannot run after
        // the fragment is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Takes any Serializable, but initArguments casts it back to SearchRespData, so callers must
     * pass that type.
     */
    public static BindDeviceFragment getInstance(Serializable searchRespData) {
        BindDeviceFragment fragment = new BindDeviceFragment();

        Bundle args = new Bundle();
        args.putSerializable("device", searchRespData);
        fragment.setArguments(args);

        return fragment;
    }

}
