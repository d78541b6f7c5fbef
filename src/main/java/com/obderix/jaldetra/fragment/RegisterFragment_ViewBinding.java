/*
 * Connects RegisterFragment to its layout. The constructor looks up each required view by id and
 * stores it in the fragment's field. The five clickable views each get a debounced listener that
 * calls onViewClicked(View), and the root view's listener calls the no-argument onViewClicked.
 * This class keeps its own references to the clicked views so unbind can remove their listeners.
 * unbind clears the fragment's fields and all six listeners, and may run only once.
 */
package com.obderix.jaldetra.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

/**
 * RegisterFragment的视图绑定类
 */
public class RegisterFragment_ViewBinding implements Unbinder {

    /**
     * Becomes null in unbind, which is how a second unbind is detected.
     */
    private RegisterFragment target;
    /**
     * Views that were given listeners, kept so unbind can remove them; the EditText gets no
     * listener and is not kept.
     */
    private View phoneAreacodeTvView;
    private View phoneClearIvView;
    private View registerBtnView;
    private View registerLoginTvView;
    private View registerWxLlView;
    private View rootView;

    /**
     * 构造方法
     * @param target 注册Fragment本身
     * @param source 注册界面布局
     */
    @UiThread
    public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
        this.target = target;

        // findRequiredView fails with the given description in its message when the id is missing
        // from the layout, and castView checks the view's type. A layout mismatch therefore fails
        // at bind time instead of leaving a null field.
        View view;
        // R.id.phone_areacode_tv  选择国际区号
        view = Utils.findRequiredView(source, R.id.phone_areacode_tv,
                "field 'phoneAreacodeTv' and method 'onViewClicked'");
        target.phoneAreacodeTv = Utils.castView(view,
                R.id.phone_areacode_tv, "field 'phoneAreacodeTv'", TextView.class);
        phoneAreacodeTvView = view;
        // 设置 onClickListener 响应
        view.setOnClickListener(new DebouncingOnClickListener() {
            // Each control passes itself in, and the fragment branches on the clicked view's id.
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // R.id.phone_input_edittext  手机号码输入EditText
        target.phoneInputEdittext = Utils.findRequiredViewAsType(source,
                R.id.phone_input_edittext, "field 'phoneInputEdittext'", EditText.class);

        // R.id.phone_clear_iv  清除ImageView
        view = Utils.findRequiredView(source, R.id.phone_clear_iv, 
                "field 'phoneClearIv' and method 'onViewClicked'");
        target.phoneClearIv = Utils.castView(view,
                R.id.phone_clear_iv, "field 'phoneClearIv'", ImageView.class);
        phoneClearIvView = view;
        // 设置 onClickListener 响应
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // R.id.register_btn  注册Button
        view = Utils.findRequiredView(source, R.id.register_btn, 
                "field 'registerBtn' and method 'onViewClicked'");
        target.registerBtn = Utils.castView(view,
                R.id.register_btn, "field 'registerBtn'", Button.class);
        registerBtnView = view;
        // 设置 onClickListener 响应
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // R.id.register_login_tv  登录TextView
        view = Utils.findRequiredView(source, R.id.register_login_tv, 
                "field 'registerLoginTv' and method 'onViewClicked'");
        target.registerLoginTv = Utils.castView(view,
                R.id.register_login_tv, "field 'registerLoginTv'", TextView.class);
        registerLoginTvView = view;
        // 设置 onClickListener 响应
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // R.id.register_wx_ll  微信QMUIRoundLinearLayout
        view = Utils.findRequiredView(source, R.id.register_wx_ll, 
                "field 'registerWxLl' and method 'onViewClicked'");
        target.registerWxLl = Utils.castView(view,
                R.id.register_wx_ll, "field 'registerWxLl'", QMUIRoundLinearLayout.class);
        registerWxLlView = view;
        // 设置 onClickListener 响应
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // @OnClick source为该Fragment对应的布局
        rootView = source;
        // Setting a listener makes the root clickable, so taps on empty areas stop there and reach
        // the no-argument onViewClicked.
        rootView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared first so a repeated call throws IllegalStateException. The fragment's
        // view fields are then nulled and each listener removed, so no view keeps a reference to
        // the fragment.
        RegisterFragment targetView = target;
        if (targetView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        targetView.phoneAreacodeTv = null;
        targetView.phoneInputEdittext = null;
        targetView.phoneClearIv = null;
        targetView.registerBtn = null;
        targetView.registerLoginTv = null;
        targetView.registerWxLl = null;

        phoneAreacodeTvView.setOnClickListener(null);
        phoneAreacodeTvView = null;
        phoneClearIvView.setOnClickListener(null);
        phoneClearIvView = null;
        registerBtnView.setOnClickListener(null);
        registerBtnView = null;
        registerLoginTvView.setOnClickListener(null);
        registerLoginTvView = null;
        registerWxLlView.setOnClickListener(null);
        registerWxLlView = null;
        rootView.setOnClickListener(null);
        rootView = null;
    }
}
