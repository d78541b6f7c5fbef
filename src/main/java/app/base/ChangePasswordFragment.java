package app.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.binding.CoordinatorActionBinding;
import app.binding.EditFormBinding2;
import app.selectimage.StringListener;
import app.token.ExpireTimer;
import me.goldze.mvvmhabit.http.NetworkUtil;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;
import app.account.AppSettings;
import fragment.SmsLoginFragment;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.BaseFragmentActivity;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.utils.AnimUtil;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import jaldetra.api.AccountApi;

import com.trello.rxlifecycle3.android.FragmentEvent;

/**
 * Screen that collects or shows a phone number, requests a code through AccountApi and then opens
 * SmsLoginFragment with the same operateType. The operateType decides both the texts shown and
 * where the phone number is read from when the next button is pressed.
 */
public class ChangePasswordFragment extends BaseFragment {
    /**
     * Inflated in onCreateView. inputBinding is bound to the same root view, so both bindings
     * address one view tree and stay null until onCreateView has run.
     */
    public CoordinatorActionBinding binding;
    public EditFormBinding2 inputBinding;
    /**
     * Fixed at construction. It drives the titles in initViews, the phone source in the
     * next-button handler and whether wxPhone is passed on in openNextStep.
     */
    public OperateType operateType;

    public ChangePasswordFragment(OperateType operateType){
        this.operateType=operateType;
    }


    /**
     * Set through setWxPhone and read only in openNextStep, where it becomes the next fragment's
     * wxOpenId for LOGIN_WX_BIND_PHONE.
     */
    public String wxPhone;
    /**
     * Registered with the host in initCallback and removed in onDestroy. Each region code the host
     * reports is written into regionCodeText, so the shown region follows the picker.
     */
    public StringListener phoneListener = new StringListener() {
        @Override
        public void accept(String phone) {
            inputBinding.regionCodeText.setText(phone);
        }
    };


    /**
     * If the host is not a BaseFragmentActivity, the cast throws and the exception is only
     * printed. The screen still works, but the region text is then not updated by the listener.
     */
    public final void initCallback() {
        try {
            ((BaseFragmentActivity) getActivity()).addRegionCodeListener(phoneListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "+86" is returned whenever the host cannot supply a region. The next-button handler compares
     * against the same literal to decide whether to send the bare number.
     */
    public final String getCurrentRegionNum() {
        try {
            return ((BaseFragmentActivity) getActivity()).getRegionCode();
        } catch (Exception e) {
            e.printStackTrace();
            return "+86";
        }
    }


    /**
     * The request is bound to the DESTROY event, so a response arriving after the fragment is
     * destroyed is dropped. Without a network connection, only a toast is shown and nothing is
     * sent.
     */
    public final void onSmsSend(String phoneNum) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            try {
                AccountApi.getInstance().getAuthStatus(phoneNum).compose(this.bindUntilEvent(FragmentEvent.DESTROY)).compose(RxUtils.schedulersTransformer())
                        .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                            @Override
                            public void _onError(int errorCode, String errorMsg) {
                                Logger.log("goUnsubscribe", "----_onError:" + errorMsg);
                                // 1501 and 1502 share one message and 1503 has its own. Any other
                                // code falls back to the generic network-error toast.
                                if (errorCode == 1501 || errorCode == 1502) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.ui_toast_code_not_same));
                                } else if (errorCode == 1503) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.ui_toast_code_have_send));
                                } else {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.ui_toast_network_error));
                                }
                            }

                            @Override
                            public void onResult(Object result) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.ui_toast_send_success));
                                // Starting ExpireTimer is what makes later next-button presses
                                // show the remaining countdown instead of sending again.
                                ExpireTimer.getInstance().start();
                                openNextStep();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showNetworkError();
        }
    }


    /**
     * The fragment is built on the UI thread because onResult may arrive on another thread. An
     * early return covers the case where the fragment is already detached and getActivity() is
     * null.
     */
    public final void openNextStep() {
        try {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SmsLoginFragment fragment = new SmsLoginFragment(operateType);
                    if(operateType==OperateType.LOGIN_WX_BIND_PHONE){
                        fragment.wxOpenId = wxPhone;
                    }
                    startFragment(fragment);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void updateCurrentRegion() {
        inputBinding.regionCodeText.setText(getCurrentRegionNum());
    }


    public final void initClickEvent() {
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // Order here is validate, then throttle, then store the phone, then send. storePhone saves
        // the number without any region prefix, and it does so before the request is made.
        binding.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimUtil.setScaleAnimationClickView(v);
                //关闭软键盘
                BaseFragment2.hideKeyboard(getActivity());
                String phone;
                // For these two types, initViews shows the stored number formatted and locks the
                // field, so the raw number is taken from AppSettings rather than from the edited
                // text.
                if (operateType== OperateType.CHANGE_PASSWORD||operateType==OperateType.CHANGE_PHONE_SECURITY){
                    phone = AppSettings.getUserPhone();
                }else{
                     phone = inputBinding.phoneEdit.getText().toString();
                }
                String currentRegion= getCurrentRegionNum();
                if (!PhoneUtils.isValidPhone(phone, currentRegion)) {
                    ToastUtils.show(ResourceUtils.getString2(R.string.whiteBoard_phoneNumError));
                } else {
                    // A positive value means a code was requested within the timer window. In that
                    // case the seconds left are shown and no request is made.
                    int countdown = ExpireTimer.getInstance().getRemainingSeconds();
                    if (countdown <= 0) {
                        ChangePasswordFragment.this.storePhone(phone);
                        if (TextUtils.equals("+86", currentRegion)) {
                            ChangePasswordFragment.this.onSmsSend(phone);
                        } else {
                            // substring(1) drops the region's first character. For example, region
                            // "+1" with phone "5551234" sends "1-5551234", while "+86" sends the
                            // number unchanged.
                            String newNum = currentRegion.substring(1) + "-" + phone;
                            ChangePasswordFragment.this.onSmsSend(newNum);
                        }
                    } else {
                        ToastUtils.show(ResourceUtils.getFormattedString(R.string.ui_toast_code_been_send, countdown + ""));
                    }
                }
            }
        });
        inputBinding.regionCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               replaceFragment();
            }
        });
        // Only empties the field. The text watcher then reacts to the empty text and disables the
        // next button.
        inputBinding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputBinding.phoneEdit != null) {
                    inputBinding.phoneEdit.setText("");
                }
            }
        });
        // Starts disabled. initViews, which runs afterwards, re-enables it for the two
        // settings-driven types, and the text watcher enables it once the text is long enough.
        binding.nextButton.setClickable(false);
    }


    public final void initViews() {
        if (inputBinding.phoneEdit != null) {
            inputBinding.phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Two or more characters are needed. For example, "1" keeps the button
                    // disabled, while "13" selects it and makes it clickable.
                    if (s == null || s.length() <= 1) {
                        binding.nextButton.setSelected(false);
                        binding.nextButton.setClickable(false);
                        return;
                    }
                    binding.nextButton.setSelected(true);
                    binding.nextButton.setClickable(true);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // The watcher is already attached here, so the setText calls below also fire it. The
        // explicit setClickable(true) afterwards keeps the button enabled either way.
        if (operateType == OperateType.CHANGE_PASSWORD) {
            String phone = AppSettings.getUserPhone();
            ChangePasswordFragment.this.setExceptionPassword(AppSettings.getUserPassword());
            binding.titleText.setText(R.string.settings_change_password);
            inputBinding.phoneEdit.setText(PhoneUtils.formatPhone(phone));
            // The stored number is shown but cannot be edited or cleared in the two
            // settings-driven types.
            inputBinding.phoneEdit.setFocusable(false);
            inputBinding.phoneEdit.setClickable(false);
            inputBinding.clearButton.setClickable(false);
            binding.nextButton.setClickable(true);
        } else if (operateType == OperateType.CHANGE_PHONE_SECURITY) {
            String phone = AppSettings.getUserPhone();
            ChangePasswordFragment.this.setExceptionPassword(AppSettings.getUserPassword());
            binding.titleText.setText(R.string.settings_verify_cur_phone_num);
            binding.subtitleText.setText(R.string.ui_bag_num_new);
            inputBinding.phoneEdit.setText(PhoneUtils.formatPhone(phone));
            inputBinding.phoneEdit.setFocusable(false);
            inputBinding.phoneEdit.setClickable(false);
            inputBinding.clearButton.setClickable(false);
            binding.nextButton.setClickable(true);
        } else if (operateType == OperateType.CHANGE_PHONE) {
            binding.titleText.setText(R.string.settings_verify_cur_phone_num);
            inputBinding.phoneEdit.setHint(R.string.settings_change_phone_hint);
            binding.subtitleText.setText(R.string.ui_bag_cur_phone);
        } else if (operateType == OperateType.SAFE) {
            binding.titleText.setText(R.string.settings_safe_title);
        }else if(operateType==OperateType.LOGIN_WX_BIND_PHONE){
            binding.titleText.setVisibility(View.VISIBLE);
            binding.titleText.setText(R.string.ui_login_wx_bind_title);
            binding.subtitleText.setText(R.string.ui_login_wx_bind_title_detail);
        } else if (operateType == OperateType.RESET_PASSWORD) {
            binding.titleText.setText(R.string.password_forget);
        }
        // Runs last so that the region text reflects the host's current value after the per-type
        // setup.
        updateCurrentRegion();
    }

    /**
     * Mirrors initCallback and swallows the same cast failure, so the host no longer holds a
     * reference to phoneListener after destruction.
     */
    public final void unregisterCallback() {
        try {
            ((BaseFragmentActivity) getActivity()).removeRegionCodeListener(phoneListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Overrides BaseFragment's no-argument hook and returns the root that both bindings share.
     */
    @Override
    public View onCreateView() {
        binding = CoordinatorActionBinding.inflate(getLayoutInflater());
        inputBinding = EditFormBinding2.bind(binding.getRoot());
        return binding.getRoot();
    }

    /**
     * Hands the stored password to the host activity. A failed cast is caught and only printed.
     */
    public final void setExceptionPassword(String psswordConstant) {
        try {
            ((BaseFragmentActivity) getActivity()).setPassword(psswordConstant);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checked with instanceof, so a host of another type silently skips storing rather than
     * throwing.
     */
    public final void storePhone(String phone) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).setPhone(phone);
        }
    }

    public void setWxPhone(String phone){
        this.wxPhone=phone;
    }

    /**
     * Opens the host's region picker with this fragment. The chosen code comes back through
     * phoneListener.
     */
    public final void replaceFragment(){
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showRegionPicker(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterCallback();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * initClickEvent must precede initViews because it disables the next button, which initViews
     * may then re-enable. initCallback comes last, once the views exist.
     */
    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        initClickEvent();
        initViews();
        initCallback();
    }

    /**
     * Fixed page name reported to BaseFragment. Its spelling differs from the class name.
     */
    @Override
    public String getPageName() {
        return "ChangePassWordFragment";
    }
}
