/*
 * Fragment screen that shows whether the current device's light is on and lets the user switch it.
 * On creation it inflates and binds its layout, sets the top-bar title and queries the device's
 * light status. A click does not send a request right away: it re-arms a 100 ms delayed message on
 * mHandler. When that message fires, the handler asks goLightControl for the opposite of the
 * button's selected state. The selected state of the button, icon and text changes only through
 * refreshViewStatus, which runs after a successful status query or command. Network calls run on
 * the IO scheduler, report back on the main thread and are disposed when the fragment is
 * destroyed.
 */
package com.obderix.jaldetra.fragment.settings;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.BackFragment;
import com.obderix.jaldetra.network.NetUtils;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.utils.ToastUtils;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 灯光控制
 */

public class LightControlFragment extends BackFragment {

    /**
     * Message code for the pending toggle; using one fixed code lets removeMessages cancel an
     * earlier toggle that has not fired yet.
     */
    private static final int LIGHT_CONTROL_COUNTSTOP = 1001;

    @BindView(R.id.light_btn)
    Button          lightBtn;
    @BindView(R.id.light_status_tv)
    TextView        lightStatusTv;
    @BindView(R.id.light_icon)
    ImageView       lightIcon;
    /**
     * Runs on the looper of the thread that creates the fragment. It reads lightBtn's selected
     * state when the message fires, not when the click happened, so the command always targets the
     * opposite of the last state the views were set to.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LIGHT_CONTROL_COUNTSTOP:
                    goLightControl(!lightBtn.isSelected());
                    break;
                default:
            }
        }
    };

    @Override
    protected View onCreateView() {
         View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_lightcontrol, null);
         // Binding comes before initView so the view fields are set before any status response can
         // reach refreshViewStatus.
         ButterKnife.bind(this, rootView);
         initView();
         return rootView;
    }

    private void initView() {
        if(getTopbar()!=null){
            getTopbar().setTitle(R.string.lightcontrol_title);
        }
        // The initial state comes from the device; until the query succeeds with ON or OFF, the
        // views keep their layout defaults.
        getLightStatus();
    }

    /**
     * selected true means the light is on. Every view is null-checked, so a response that arrives
     * while the views are unbound changes nothing instead of throwing.
     */
    private void refreshViewStatus(boolean selected){
        if (lightBtn != null) {
            lightBtn.setSelected(selected);
        }
        if (lightIcon != null) {
            lightIcon.setSelected(selected);
        }
        if (lightStatusTv != null) {
            lightStatusTv.setText(selected ? R.string.light_status_open : R.string.light_status_close);
        }
    }

    @OnClick({R.id.light_btn})
    public void onViewClicked() {
        AnimUtil.setScaleAnimationClickView(this.lightBtn);
        /**
         * 连续快速点击时只下发最后一次灯光控制命令
         */
        mHandler.removeMessages(LIGHT_CONTROL_COUNTSTOP);
        mHandler.sendEmptyMessageDelayed(LIGHT_CONTROL_COUNTSTOP, 100);
    }

    /**
     * control is the requested state, with true meaning on. Views change only on an OK response. A
     * non-OK response and a thrown error both show the same failure toast, filled with the open or
     * close word to match the request.
     */
    private void goLightControl(final boolean control) {
        if (NetUtils.isNetworkConnected(getActivity())) {
            DeviceRepository.getInstance().light(DeviceRepository.getInstance().getCurrenDevice(), control)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Consumer<RetrofitResponse<String>>() {
                        @Override
                        public void accept(RetrofitResponse<String> response) throws Exception {
                            if(response.isOk()){
                                refreshViewStatus(control);
                            }else{
                                // A detached fragment has no activity for resources or toasts, so
                                // the failure is not shown.
                                if(getActivity() == null){
                                    return;
                                }
                                if(control){
                                    String openText = getActivity().getResources().getString(R.string.open_text);
                                    String tips = getActivity().getResources().getString(R.string.lightcontrol_fail_tips, openText);
                                    ToastUtils.showToast(getActivity(),tips);
                                }else{
                                    String closeText = getActivity().getResources().getString(R.string.close_text);
                                    String tips = getActivity().getResources().getString(R.string.lightcontrol_fail_tips, closeText);
                                    ToastUtils.showToast(getActivity(),tips);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if(getActivity() == null){
                                return;
                            }
                            if(control){
                                String openText = getActivity().getResources().getString(R.string.open_text);
                                String tips = getActivity().getResources().getString(R.string.lightcontrol_fail_tips, openText);
                                ToastUtils.showToast(getActivity(),tips);
                            }else{
                                String closeText = getActivity().getResources().getString(R.string.close_text);
                                String tips = getActivity().getResources().getString(R.string.lightcontrol_fail_tips, closeText);
                                ToastUtils.showToast(getActivity(),tips);
                            }
                        }
                    });
        } else {
            // Offline: no request is sent and the views keep their current state.
            ToastUtils.showNetworkErrorToast(getActivity());
        }
    }

    /**
     * Asks the repository for the current device's light state. Only the exact strings ON and OFF
     * update the views; any other data or a non-OK response is logged at most and ignored.
     */
    private void getLightStatus(){
        if (NetUtils.isNetworkConnected(getActivity())) {
            DeviceRepository.getInstance().queryLightStatus(DeviceRepository.getInstance().getCurrenDevice())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Consumer<RetrofitResponse<String>>() {
                        @Override
                        public void accept(RetrofitResponse<String> response) throws Exception {
                            if(response.isOk()){
                                String lightStatus = response.getData();
                                Log.i("LightControl", "getLightStatus lightStatus:" + lightStatus);
                                // The string literal is on the left so a null data value is simply
                                // treated as unknown.
                                if("ON".equals(lightStatus)){
                                    refreshViewStatus(true);
                                }else if("OFF".equals(lightStatus)){
                                    refreshViewStatus(false);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // The empty error consumer keeps RxJava from sending a failed query to its
                        // global error handler; the failure leaves the views unchanged and shows
                        // nothing.
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } else {
            ToastUtils.showNetworkErrorToast(getActivity());
        }
    }

}
