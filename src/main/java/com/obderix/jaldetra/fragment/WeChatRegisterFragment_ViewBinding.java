/*
 * Connects WeChatRegisterFragment to its inflated layout. The constructor looks up seven views by
 * id, stores them in the fragment's fields, and sends clicks on five of them to onViewClicked
 * through ButterKnife's DebouncingOnClickListener. ButterKnife's Utils lookups fail when a
 * required id is missing or the view has the wrong type. unbind undoes this: it nulls the
 * fragment's view fields and detaches each click listener, and a second call throws.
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

public class WeChatRegisterFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind; a null value marks the binding as
     * already released.
     */
    public WeChatRegisterFragment target;

    /**
     * Keep the five clickable views so unbind can remove their listeners after the fragment's
     * fields are nulled.
     */
    public View view2131297754;
    public View view2131297228;
    public View view2131297229;
    public View view2131297725;
    public View view2131297755;

    @UiThread
    public WeChatRegisterFragment_ViewBinding(final WeChatRegisterFragment target, View source) {
        this.target = target;

        View view;
        // The description text is used only in the error message when the view cannot be found.
        view = Utils.findRequiredView(source, R.id.wx_register_back, "field 'wxRegisterBack' and method 'onViewClicked'");
        target.wxRegisterBack = Utils.castView(view, R.id.wx_register_back, "field 'wxRegisterBack'", ImageView.class);
        view2131297754 = view;
        // The debouncing listener drops rapid repeat taps before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.phone_areacode_tv, "field 'phoneAreacodeTv' and method 'onViewClicked'");
        target.phoneAreacodeTv = Utils.castView(view, R.id.phone_areacode_tv, "field 'phoneAreacodeTv'", TextView.class);
        view2131297228 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The phone and verification inputs take no clicks, so they are only looked up and cast,
        // and no view reference is kept for them.
        target.phoneInputEdittext = Utils.findRequiredViewAsType(source, R.id.phone_input_edittext, "field 'phoneInputEdittext'", EditText.class);
        view = Utils.findRequiredView(source, R.id.phone_clear_iv, "field 'phoneClearIv' and method 'onViewClicked'");
        target.phoneClearIv = Utils.castView(view, R.id.phone_clear_iv, "field 'phoneClearIv'", ImageView.class);
        view2131297229 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.wxRegisterVerificationEdittext = Utils.findRequiredViewAsType(source, R.id.wx_register_verification_edittext, "field 'wxRegisterVerificationEdittext'", EditText.class);
        view = Utils.findRequiredView(source, R.id.verify_code_regetcode, "field 'verifyCodeRegetcode' and method 'onViewClicked'");
        target.verifyCodeRegetcode = Utils.castView(view, R.id.verify_code_regetcode, "field 'verifyCodeRegetcode'", TextView.class);
        view2131297725 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.wx_register_btn, "field 'wxRegisterBtn' and method 'onViewClicked'");
        target.wxRegisterBtn = Utils.castView(view, R.id.wx_register_btn, "field 'wxRegisterBtn'", Button.class);
        view2131297755 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WeChatRegisterFragment target = this.target;
        // A second unbind fails at once instead of touching views already released.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment's null checks (the phone clear button, updateCountdown) are
        // what keep late callbacks from failing.
        target.wxRegisterBack = null;
        target.phoneAreacodeTv = null;
        target.phoneInputEdittext = null;
        target.phoneClearIv = null;
        target.wxRegisterVerificationEdittext = null;
        target.verifyCodeRegetcode = null;
        target.wxRegisterBtn = null;

        // Removing each listener drops the reference from the view back to the target, so a view
        // that outlives the binding does not call onViewClicked.
        view2131297754.setOnClickListener(null);
        view2131297754 = null;
        view2131297228.setOnClickListener(null);
        view2131297228 = null;
        view2131297229.setOnClickListener(null);
        view2131297229 = null;
        view2131297725.setOnClickListener(null);
        view2131297725 = null;
        view2131297755.setOnClickListener(null);
        view2131297755 = null;
    }
}
