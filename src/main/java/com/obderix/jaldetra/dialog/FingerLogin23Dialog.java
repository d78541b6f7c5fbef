/*
 * Full-screen dialog for a fingerprint login prompt with a title, a description and one negative
 * button, built through the nested Builder. The builder values are copied in the constructor and
 * applied to the views in onCreate. Empty values leave the text from the layout in place. The
 * dialog cannot be dismissed by the back key or an outside touch, so the negative button is the
 * only way out that it offers.
 */
package com.obderix.jaldetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obderix.jaldetra.R;

public class FingerLogin23Dialog extends Dialog {

    private Context mContext;
    private String title;
    private String negativeText;
    private String description;
    private TextView titleTv;
    private TextView descriptionTv;
    private Button negativeButton;
    private onButtonClickListener cancelClick;

    /**
     * Set to this in onCreate so the button listener can pass and dismiss this dialog.
     */
    FingerLogin23Dialog dialog;

    //建造者对象引用
    private FingerLogin23Dialog(Context context, Builder builder) {
        super(context, R.style.dialog_finger);
        mContext = context;
        initBuilder(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fingerlogin23dialog);
        dialog = this;
        // The padding is cleared and both sizes are set to MATCH_PARENT so the dialog fills the
        // whole screen.
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        setCancelable(false);//返回键不取消
        setCanceledOnTouchOutside(false);//点击外部不取消

        initView();

    }

    private void initView() {
        titleTv = findViewById(R.id.finger_dl_title);
        descriptionTv = findViewById(R.id.finger_dl_description);
        negativeButton = findViewById(R.id.finger_dl_negativebutton);

        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        if (!TextUtils.isEmpty(description)) {
            descriptionTv.setText(description);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }

        // Without a listener the button gets no click handler, so pressing it does nothing.
        if (cancelClick != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it still sees the dialog shown.
                    cancelClick.onClick(dialog, v);
                    dialog.dismiss();

                }
            });
        }
    }

    /**
     * The view exists only after onCreate, so a call made before then, or with empty text, changes
     * nothing; set the first text through Builder.setDescription.
     */
    public void setDescription(CharSequence charSequence) {
        if (!TextUtils.isEmpty(charSequence)) {
            if (descriptionTv != null) {
                descriptionTv.setText(charSequence);
            }
        }
    }

    private void initBuilder(Builder builder) {
        this.title = builder.title;
        this.negativeText = builder.negativeText;
        this.description = builder.description;
        this.cancelClick = builder.cancelClick;
    }

    public interface onButtonClickListener {
        void onClick(Dialog dialog, View v);
    }


    public static class Builder {

        private String title;
        private String negativeText;
        private String description;
        private onButtonClickListener cancelClick;

        public Builder() {


        }

        public Builder setNegativeButton(String negativeText, onButtonClickListener cancelClick) {

            this.negativeText = negativeText;
            this.cancelClick = cancelClick;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current values.
         */
        public FingerLogin23Dialog build(Context context) {
            return new FingerLogin23Dialog(context, this);
        }


    }

}
