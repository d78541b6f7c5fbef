/*
 * Lets the user set or change a Samba or AFP share password for a device, then reports the outcome
 * to other screens. getInstance packs three mode flags and an optional ZenmeVoBean into the
 * arguments, initArguments reads them back, and initView picks the title from the isSamba and
 * isSetPassword pair. A button click checks the typed password, shows a loading dialog and hands
 * the bean and password to the view model. initViewModelObserve then reacts to the passwordResult
 * operation type: it hides the dialog, and on success posts a ZenmeVoEvent on RxBus and leaves the
 * screen, or on failure shows a toast.
 */
package com.obderix.jaldetra.fragment.device;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.dialog.HiTipsIconDialog;
import com.obderix.jaldetra.fragment.BaseVMFragment;
import com.obderix.jaldetra.model.retrofit.devicecontrol.ZenmeVoBean;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.utils.PhoneUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.jaldetra.viewModel.device.ZenmeVoViewModel;
import com.obderix.jaldetra.viewModel.device.ZenmeVoViewModel.ZenmeVoEvent;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import me.goldze.mvvmhabit.bus.RxBus;

public class ZenmeVoPasswordFragment extends BaseVMFragment<ZenmeVoViewModel> {
    private static final String TAG = "ZenmeVoInfoFragment";
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.lan_pw_title_tv)
    TextView lanPwTitleTv;
    @BindView(R.id.lan_pw_tips_tv)
    TextView lanPwTipsTv;
    @BindView(R.id.input_password_edittext)
    EditText inputPasswordEdittext;
    @BindView(R.id.input_password_visibility_iv)
    ImageView inputPasswordVisibilityIv;
    @BindView(R.id.lan_pw_btn)
    Button lanPwBtn;

    private boolean isSamba;        //是否是samba
    private boolean isSetPassword;  //是否是设置lanshare密码
    private boolean isListPage;     //是否直接在文件夹設置密碼
    /**
     * Device record sent with the password request; it stays null when no bean was passed, and the
     * click handler then builds one before sending.
     */
    private ZenmeVoBean zenmeVoBean;

    //============dialog===============
    private HiTipsIconDialog hiTipsIconDialog;


    @Override
    protected View onCreateView() {
        // Inflated without a parent; the bind result goes into the inherited unbinder field so the
        // bindings can be released later.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_lansharepw, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Values travel through a Bundle rather than fields so they survive the fragment being
     * recreated; the bean is stored as Serializable and may be null.
     */
    public static ZenmeVoPasswordFragment getInstance(boolean isSamba, ZenmeVoBean zenmeVoBean, boolean isSetPassword, boolean isListPage) {
        ZenmeVoPasswordFragment fragment = new ZenmeVoPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSamba", isSamba);
        bundle.putBoolean("isSetPassword", isSetPassword);
        bundle.putBoolean("isListPage", isListPage);
        bundle.putSerializable("zenmeVoBean",zenmeVoBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // All flags default to false, so a missing flag set means AFP mode, change rather than
            // set, opened from the info page.
            isSamba = bundle.getBoolean("isSamba", false);
            isSetPassword = bundle.getBoolean("isSetPassword", false);
            isListPage = bundle.getBoolean("isListPage", false);
            // A missing bean leaves zenmeVoBean null instead of overwriting it.
            if(bundle.getSerializable("zenmeVoBean")!=null)zenmeVoBean = (ZenmeVoBean) bundle.getSerializable("zenmeVoBean");
        }
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViewModelObserve() {
        // Tied to this fragment's lifecycle; a null result is skipped and leaves the loading
        // dialog showing.
        vm.uiState.passwordResult.observe(this, data -> {
            if(data!=null){
                hideLoadingDialog();
                // The operation type string picks the branch; an unmatched type only hides the
                // dialog.
                switch (data.getOptType()){
                    case "samba_setpw_success":
                        ZenmeVoEvent zenmeVoChangeEvent = new ZenmeVoEvent(data,"samba_set_pw");
                        // Set-password events carry where the request came from, zenmevo_list or
                        // zenmevo_info, so the receiver can tell; change events carry no extra and
                        // show a success toast instead.
                        if(isListPage){
                            zenmeVoChangeEvent.setExtra("zenmevo_list");
                        }else {
                            zenmeVoChangeEvent.setExtra("zenmevo_info");
                        }
                        RxBus.getDefault().post(zenmeVoChangeEvent);
                        popBackStack();
                        break;
                    case "samba_changepw_success":
                        RxBus.getDefault().post(new ZenmeVoEvent(data,"samba_change_pw"));
                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.change_loginpassword_success));
                        popBackStack();
                        break;
                    case "afp_setpw_success":
                        ZenmeVoEvent zenmeVoChangeEvent1 = new ZenmeVoEvent(data,"afp_set_pw");
                        if(isListPage){
                            zenmeVoChangeEvent1.setExtra("zenmevo_list");
                        }else {
                            zenmeVoChangeEvent1.setExtra("zenmevo_info");
                        }
                        RxBus.getDefault().post(zenmeVoChangeEvent1);
                        popBackStack();
                        break;
                    case "afp_changepw_success":
                        RxBus.getDefault().post(new ZenmeVoEvent(data,"afp_change_pw"));
                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.change_loginpassword_success));
                        popBackStack();
                        break;
                    // Failures keep the screen open with the typed text so the user can retry.
                    case "samba_setpw_fail":
                    case "afp_setpw_fail":
                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.zenmevo_pw_set_fail));
                        break;
                    case "samba_changepw_fail":
                    case "afp_changepw_fail":
                        ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.zenmevo_pw_change_fail));
                        break;
                }
            }
        });
    }

    @Override
    protected void initView() {
        topbar.setTitle("");
        topbar.setTitleGravity(Gravity.CENTER);
        // The back button only pops this fragment, leaving any request in flight without its
        // dialog owner.
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        //设置标题
        if(isSamba){
            // Example: isSamba true with isSetPassword false gives lanpw_samba_change_title;
            // isSamba false with isSetPassword true gives lanpw_afp_set_title.
            if(isSetPassword){
                lanPwTitleTv.setText(R.string.lanpw_samba_set_title);
            }else {
                lanPwTitleTv.setText(R.string.lanpw_samba_change_title);
            }
        }else {
            if(isSetPassword){
                lanPwTitleTv.setText(R.string.lanpw_afp_set_title);
            }else {
                lanPwTitleTv.setText(R.string.lanpw_afp_change_title);
            }
        }

        if (inputPasswordEdittext != null) {
            inputPasswordEdittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Selection is only a visual cue from 8 characters up and does not block
                    // clicks; the click handler still enforces 8 to 16 on trimmed text, so 17
                    // characters look ready yet are rejected.
                    if (s != null && s.length() >= 8) {
                        lanPwBtn.setSelected(true);
                    } else {
                        lanPwBtn.setSelected(false);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @OnClick({R.id.input_password_visibility_iv, R.id.lan_pw_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.input_password_visibility_iv:
                // The icon's selected state mirrors whether the password is shown, so each tap
                // flips both together.
                if (inputPasswordVisibilityIv.isSelected()) {
                    inputPasswordVisibilityIv.setSelected(false);
                    PhoneUtils.showOrHideEditText(inputPasswordEdittext, false);
                } else {
                    inputPasswordVisibilityIv.setSelected(true);
                    PhoneUtils.showOrHideEditText(inputPasswordEdittext, true);
                }
                break;
            case R.id.lan_pw_btn:
                AnimUtil.setScaleAnimationClickView(view);
                // Trimming means surrounding spaces don't count: "  abcdefg  " becomes 7
                // characters and is rejected.
                String inputPasswordStr = inputPasswordEdittext.getText().toString().trim();
                if (TextUtils.isEmpty(inputPasswordStr) || inputPasswordStr.length() < 8 || inputPasswordStr.length() > 16) {
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.input_password_errorformat));
                } else {
                    hideKeyboard(getActivity());
                    // With no bean passed in, a new one carries only the stored user phone and id.
                    if(zenmeVoBean == null){
                        zenmeVoBean = new ZenmeVoBean();
                        zenmeVoBean.setUser(MySharedUtils.getUserPhone());
                        zenmeVoBean.setUid(MySharedUtils.getUserId());
                    }
                    showLoadingDialog();
                    // isSetPassword is forwarded so the view model can choose between setting and
                    // changing; its reply arrives through passwordResult.
                    if(isSamba){
                        vm.setSambaPassword(zenmeVoBean,inputPasswordStr,isSetPassword);
                    }else {
                        vm.setAfpPassword(zenmeVoBean,inputPasswordStr,isSetPassword);
                    }
                }
                break;
        }
    }

    private void showLoadingDialog() {
        // Without an attached activity no dialog can be built, so the request goes on with no
        // loading indicator.
        if (getActivity() == null) return;
        // Dismisses any dialog already showing so two never stack.
        hideLoadingDialog();
        String msg = ResourcesUtils.getString(R.string.zenmevo_doing_tips);
        hiTipsIconDialog = new HiTipsIconDialog.Builder()
                .setTips(msg)
                .setType(HiTipsIconDialog.TYPE_LOADING)
                .setCanceledOnTouchOutside(false)
                .build(getActivity());
        hiTipsIconDialog.show();
    }

    private void hideLoadingDialog() {
        // A dialog that exists but is no longer showing is left referenced rather than cleared.
        if (hiTipsIconDialog != null && hiTipsIconDialog.isShowing()) {
            hiTipsIconDialog.dismiss();
            hiTipsIconDialog = null;
        }
    }
}
