/*
 * Connects the views of a SetPassWordFragment layout to the fragment's fields and sends taps on
 * the password-visibility icon and the set-password button to its onViewClicked. The constructor
 * lets the parent binding bind first, then looks up each required view by id in the source view
 * and casts it to the widget type the field expects. unbind undoes this in order: it clears the
 * fields, removes both click listeners it kept references to, and then lets the parent clean up.
 * It can run only once per binding.
 */
package com.obderix.jaldetra.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;

public class SetPassWordFragment_ViewBinding extends BackFragment_ViewBinding {
    /**
     * Non-null from construction until unbind; a null value marks the bindings as already cleared.
     */
    private SetPassWordFragment target;

    /**
     * Only the two clickable views are kept, so that unbind can remove their listeners after the
     * target's fields are nulled.
     */
    private View visibilityIvView;
    private View setpasswordBtnView;

    public SetPassWordFragment_ViewBinding(final SetPassWordFragment target, View source) {
        // The parent binding handles the fields BackFragment_ViewBinding knows about before this
        // class binds its own.
        super(target, source);

        this.target = target;

        View view;
        target.setpasswordTitleTv = Utils.findRequiredViewAsType(source, R.id.setpassword_title_tv, "field 'setpasswordTitleTv'", TextView.class);
        target.setpasswordInputEdittext = Utils.findRequiredViewAsType(source, R.id.input_password_edittext, "field 'setpasswordInputEdittext'", EditText.class);
        // findRequiredView throws if the id is missing from the layout; the text names the field
        // and the click method for that error.
        view = Utils.findRequiredView(source, R.id.input_password_visibility_iv, "field 'setpasswordVisibilityIv' and method 'onViewClicked'");
        target.setpasswordVisibilityIv = Utils.castView(view, R.id.input_password_visibility_iv, "field 'setpasswordVisibilityIv'", ImageView.class);
        visibilityIvView = view;
        // DebouncingOnClickListener drops clicks that arrive right after one it has just passed
        // on, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.setpassword_btn, "field 'setpasswordBtn' and method 'onViewClicked'");
        target.setpasswordBtn = Utils.castView(view, R.id.setpassword_btn, "field 'setpasswordBtn'", Button.class);
        setpasswordBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.setpasswordRegisterFinish = Utils.findRequiredViewAsType(source, R.id.setpassword_register_finish, "field 'setpasswordRegisterFinish'", LinearLayout.class);
        target.inputPasswordTitleTv = Utils.findRequiredViewAsType(source, R.id.input_password_title_tv, "field 'inputPasswordTitleTv'", TextView.class);
        target.inputNicknameEdittext = Utils.findRequiredViewAsType(source, R.id.input_nickname_edittext, "field 'inputNicknameEdittext'", EditText.class);
        target.inputNicknameLl = Utils.findRequiredViewAsType(source, R.id.input_nickname_ll, "field 'inputNicknameLl'", LinearLayout.class);
        target.setpasswordTipsTv = Utils.findRequiredViewAsType(source, R.id.setpassword_tips_tv, "field 'setpasswordTipsTv'", TextView.class);
    }

    @Override
    public void unbind() {
        SetPassWordFragment target = this.target;
        // A second call throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.setpasswordTitleTv = null;
        target.setpasswordInputEdittext = null;
        target.setpasswordVisibilityIv = null;
        target.setpasswordBtn = null;
        target.setpasswordRegisterFinish = null;
        target.inputPasswordTitleTv = null;
        target.inputNicknameEdittext = null;
        target.inputNicknameLl = null;
        target.setpasswordTipsTv = null;

        // Each anonymous listener holds the target fragment, so removing it stops the view from
        // keeping the fragment reachable.
        visibilityIvView.setOnClickListener(null);
        visibilityIvView = null;
        setpasswordBtnView.setOnClickListener(null);
        setpasswordBtnView = null;

        // The parent is unbound last, after this class has released everything it set.
        super.unbind();
    }
}
