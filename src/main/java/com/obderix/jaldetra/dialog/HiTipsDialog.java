/*
 * Shows a modal message dialog with an optional title, a tips text, and OK and cancel buttons. The
 * Builder collects the texts, two `onButtonClickListener` callbacks, and flags for hiding the
 * title, hiding the button row and controlling cancellation. The constructor copies these values;
 * `onCreate` applies them in `initView` and then sets the cancel flags. Button clicks are wrapped
 * so the callbacks receive the dialog as well as the view. A button without a callback gets no
 * listener here. `setTipsText` can change the message both before and after the dialog is created.
 */
package com.obderix.jaldetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderix.jaldetra.R;

public class HiTipsDialog extends Dialog {

    private Context mContext;
    private String title, okbtnText, cancelbtnText, tips;
    private onButtonClickListener okClick,cancelClick;
    /**
     * `titleTvGone` and `goneBtn` start false and both cancel flags start true, matching the
     * Builder's defaults.
     */
    private boolean titleTvGone,cancelbale = true,canceledOnTouchOutside = true,goneBtn = false;

    private TextView titleTv,tipsTv;
    private LinearLayout btn_ll;
    private Button btnOk, btnCancel;
    private View line_v;

    /**
     * Self reference captured by the click wrappers; assigned in `onCreate` before `initView`
     * attaches them.
     */
    HiTipsDialog dialog;

    private HiTipsDialog(Context context, Builder builder) {
        super(context, R.style.dialog);
        mContext = context;
        initBuilder(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tipsdialog);
        dialog = this;
        initView();
        // Applied after `initView`. Both flags default to true, so a dialog with its buttons
        // hidden can still be closed by back press or an outside touch unless the builder turns
        // them off.
        setCancelable(cancelbale);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * Stores the text first, so a call made before `onCreate` is picked up by `initView`; after
     * `onCreate` the view is updated directly. An empty string passed after creation clears the
     * view, while `initView` skips empty text and keeps the layout's text.
     */
    public void setTipsText(String tips){
        this.tips = tips;
        if (tipsTv!=null){
            tipsTv.setText(tips);
        }
    }

    /**
     * Returns null until `onCreate` has run.
     */
    public TextView getTipsTextView(){
        return  tipsTv;
    }

    private void initView() {

        titleTv = findViewById(R.id.tipsdailog_title);
        tipsTv = findViewById(R.id.tipsdailog_tipstv);
        btnOk = findViewById(R.id.tipsdailog_ok);
        btnCancel = findViewById(R.id.tipsdailog_cancel);
        line_v = findViewById(R.id.tipsdailog_line);
        btn_ll = findViewById(R.id.tipsdailog_btn_ll);

        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
        if(!TextUtils.isEmpty(tips)){
            tipsTv.setText(tips);
        }

        if (!TextUtils.isEmpty(okbtnText)) {
            btnOk.setText(okbtnText);
        }
        if (!TextUtils.isEmpty(cancelbtnText)) {
            btnCancel.setText(cancelbtnText);
        }

        if (okClick != null){
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okClick.onClick(dialog,v);
                }
            });
        }
        if (cancelClick != null){
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelClick.onClick(dialog,v);
                }
            });
        }
        // Hiding happens after the title text is set, so a title can be supplied yet still not
        // shown.
        if (titleTvGone){
            titleTv.setVisibility(View.GONE);
        }

        // Hides the divider and the whole button row together. Listeners attached above stay in
        // place but cannot be reached.
        if (goneBtn){
            line_v.setVisibility(View.GONE);
            btn_ll.setVisibility(View.GONE);
        }

    }
    private void initBuilder(Builder builder){
        title = builder.title;
        okbtnText = builder.okbtnText;
        cancelbtnText = builder.cancelbtnText;
        tips = builder.tips;
        okClick = builder.okClick;
        cancelClick = builder.cancelClick;
        titleTvGone = builder.titleTvGone;
        cancelbale = builder.cancelbale;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
        goneBtn = builder.goneBtn;
    }
    /**
     * 自定义接口回调
     */
    public interface onButtonClickListener {
        /**
         * Receives the dialog so the handler can dismiss it, along with the clicked button.
         */
        void onClick(Dialog dialog, View v);
    }
    /**
     * Chainable builder. Strings left unset stay null, and the dialog then keeps the layout's own
     * text.
     */
    public static class Builder {
        private String title, okbtnText, cancelbtnText,tips;
        private onButtonClickListener okClick,cancelClick;
        private boolean titleTvGone,cancelbale = true,canceledOnTouchOutside = true,goneBtn = false;

        public Builder setOkbtnText(String okbtnText) {
            this.okbtnText = okbtnText;
            return this;
        }

        public Builder setCancelbtnText(String cancelbtnText) {
            this.cancelbtnText = cancelbtnText;
            return this;
        }

        public Builder setTitleTvGone(boolean titleTvGone) {
            this.titleTvGone = titleTvGone;
            return this;
        }

        public Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOkClick(onButtonClickListener onClickListener) {
            okClick = onClickListener;
            return this;
        }

        public Builder setCancelClick(onButtonClickListener onClickListener) {
            cancelClick = onClickListener;
            return this;
        }

        public Builder setCancelbale(boolean cancelbale) {
            this.cancelbale = cancelbale;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setGoneBtn(boolean goneBtn) {
            this.goneBtn = goneBtn;
            return this;
        }

        public HiTipsDialog build(Context context) {
            return new HiTipsDialog(context, this);
        }
    }
}
