/*
 * Shows a confirmation-style dialog anchored to the bottom of the screen, with a title, scrollable
 * tips text and up to two buttons, all configured through Builder. The builder's values are copied
 * when the dialog is constructed and applied in onCreate, where the views are bound. Neither
 * button dismisses the dialog on its own: each only calls its optional listener with the dialog
 * and the clicked view, so the listener must close it.
 */
package com.obderix.jaldetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obderix.jaldetra.R;

/**
 * Bottom dialog; empty settings leave the texts from the layout in place.
 */
public class HiBottomTipsDialog extends Dialog {
    private Context mContext;
    private String title;
    private String okbtnText;
    private String cancelbtnText;
    private String tips;
    private onHiClickListener okClick;
    private onHiClickListener cancelClick;
    private boolean cancelbale = true;
    private boolean canceledOnTouchOutside = true;
    private TextView titleTv;
    private TextView tipsTv;
    private Button btnOk;
    private Button btnCancel;
    /**
     * Assigned in onCreate after initView; the button handlers read it only when clicked, which
     * happens after onCreate has returned.
     */
    private HiBottomTipsDialog dialog;
    private boolean isHideCancelBtn = false;

    public interface onHiClickListener {
        void onClick(Dialog dialog, View view);
    }

    private HiBottomTipsDialog(Context context, Builder builder) {
        super(context, R.style.dialog);
        mContext = context;
        initBuilder(builder);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.layout_bottomtipsdialog, null);
        // Views are bound and filled before setContentView; this works because setContentView adds
        // the same inflated view tree.
        initView(view);
        setContentView(view);
        // Full width and content height at the bottom of the window.
        this.getWindow().setLayout(-1, -2);
        this.getWindow().setGravity(Gravity.BOTTOM);
        dialog = this;
        setCancelable(cancelbale);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    private void initView(View view) {
        titleTv = view.findViewById(R.id.titletv);
        tipsTv = view.findViewById(R.id.tipstv);
        btnOk = view.findViewById(R.id.ok_btn);
        btnCancel = view.findViewById(R.id.cancel_btn);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(tips)) {
            tipsTv.setText(tips);
        }

        // Lets tips longer than the text view's height scroll inside it instead of being cut off.
        tipsTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (!TextUtils.isEmpty(okbtnText)) {
            btnOk.setText(okbtnText);
        }
        if (!TextUtils.isEmpty(cancelbtnText)) {
            btnCancel.setText(cancelbtnText);
        }
        // Without okClick the OK button does nothing, not even dismiss.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (okClick != null) {
                    okClick.onClick(dialog, view);
                }
            }
        });
        // The same rule applies to cancel: with no cancelClick set, tapping it leaves the dialog
        // open.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelClick != null) {
                    cancelClick.onClick(dialog, view);
                }
            }
        });
        // Hidden with GONE, so the cancel button takes no space in the layout.
        if (isHideCancelBtn) {
            btnCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the tips after the dialog is shown; it needs onCreate to have run, since tipsTv is
     * null before. Null or empty text is ignored and the current tips stay.
     */
    public void setTipsText(String tips){
        if (!TextUtils.isEmpty(tips)){
            tipsTv.setText(tips);
        }
    }

    /**
     * Copies every builder setting into the dialog; the view-related ones take effect only when
     * onCreate runs.
     */
    private void initBuilder(Builder builder) {
        title = builder.title;
        okbtnText = builder.okbtnText;
        cancelbtnText = builder.cancelbtnText;
        tips = builder.tips;
        okClick = builder.okClick;
        cancelClick = builder.cancelClick;
        cancelbale = builder.cancelbale;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
        isHideCancelBtn = builder.isHideCancelBtn;
    }

    /**
     * Collects settings for HiBottomTipsDialog; each setter returns the builder for chaining.
     * Cancelable and cancel-on-touch-outside both default to true.
     */
    public static class Builder {
        private String title;
        private String okbtnText;
        private String cancelbtnText;
        private String tips;
        private onHiClickListener okClick;
        private onHiClickListener cancelClick;
        private boolean cancelbale = true;
        private boolean canceledOnTouchOutside = true;
        private boolean isHideCancelBtn = false;

        public Builder setOkbtnText(String text) {
            this.okbtnText = text;
            return this;
        }

        public Builder setCancelbtnText(String text) {
            this.cancelbtnText = text;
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

        public Builder setOkClick(onHiClickListener onHiClickListener) {
            this.okClick = onHiClickListener;
            return this;
        }

        public Builder setCancelClick(onHiClickListener onHiClickListener) {
            this.cancelClick = onHiClickListener;
            return this;
        }

        public Builder setCancelbale(boolean cancelbale) {
            this.cancelbale = cancelbale;
            return this;
        }

        public Builder isHideCancelBtn(boolean isHide) {
            this.isHideCancelBtn = isHide;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Only constructs the dialog; its views are inflated and configured the first time it is
         * shown.
         */
        public HiBottomTipsDialog build(Context context) {
            return new HiBottomTipsDialog(context, this);
        }
    }
}
