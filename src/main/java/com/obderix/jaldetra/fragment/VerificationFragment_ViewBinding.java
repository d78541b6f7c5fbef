/*
 * Binds VerificationFragment's code input, resend link, confirm button and tip text to its fields,
 * and sends taps on the link and the button to onViewClicked, which tells them apart by id. The
 * constructor lets the parent binding run first and then binds this class's views. unbind clears
 * the fields, removes both listeners it kept, and then lets the parent clean up. It can run only
 * once.
 */
package com.obderix.jaldetra.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.VerifyCodeView;

public class VerificationFragment_ViewBinding extends BackFragment_ViewBinding {
    private VerificationFragment target;

    /**
     * Kept only so that unbind can remove their listeners after the target's fields are nulled.
     */
    private View regetcodeView;
    private View verifyBtnView;

    public VerificationFragment_ViewBinding(final VerificationFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.verifyCodeCodeview = Utils.findRequiredViewAsType(source, R.id.verifyCode_codeview, "field 'verifyCodeCodeview'", VerifyCodeView.class);
        // findRequiredView throws if the id is absent; the text names the field and the method for
        // that error.
        view = Utils.findRequiredView(source, R.id.verifyCode_regetcode, "field 'verifyCodeRegetcode' and method 'onViewClicked'");
        target.verifyCodeRegetcode = Utils.castView(view, R.id.verifyCode_regetcode, "field 'verifyCodeRegetcode'", TextView.class);
        regetcodeView = view;
        // DebouncingOnClickListener drops clicks that come right after one it has just passed on,
        // so a double tap on resend reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.verifyCode_btn, "field 'verifyCodeBtn' and method 'onViewClicked'");
        target.verifyCodeBtn = Utils.castView(view, R.id.verifyCode_btn, "field 'verifyCodeBtn'", Button.class);
        verifyBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.verifyCodeTipsTv = Utils.findRequiredViewAsType(source, R.id.verifyCode_tips_tv, "field 'verifyCodeTipsTv'", TextView.class);
    }

    @Override
    public void unbind() {
        VerificationFragment target = this.target;
        // A second call throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.verifyCodeCodeview = null;
        target.verifyCodeRegetcode = null;
        target.verifyCodeBtn = null;
        target.verifyCodeTipsTv = null;

        regetcodeView.setOnClickListener(null);
        regetcodeView = null;
        verifyBtnView.setOnClickListener(null);
        verifyBtnView = null;

        // The parent is unbound only after this class has released its own fields and listeners.
        super.unbind();
    }
}
