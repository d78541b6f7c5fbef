/*
 * Shows a modal dialog with a title, a read-only device name, a text field, and OK and cancel
 * buttons. The nested Builder's setters collect the strings and click handlers. `build` passes the
 * builder to the private constructor, which copies the values through `initBuilder`. `onCreate`
 * then sets the layout and applies the values in `initView`. Empty or null hint, title and button
 * labels leave the layout's own text in place. Input type and max ems are set on the dialog
 * itself, not the builder, and must be set before the dialog is first created, because `initView`
 * reads them only once.
 */
package com.obderix.jaldetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obderix.jaldetra.R;

public class HiDeviceRenameDialog extends Dialog {

    private Context mContext;
    private String title, okbtnText, cancelbtnText, edittexHint;
    private View.OnClickListener okClick,cancelClick;

    private TextView titleTv,deviceNameTv;
    private EditText editText;
    private Button btnOk, btnCancel;
    /**
     * -1 means unset; `initView` applies only values of zero or more, so the layout's own input
     * type stays otherwise.
     */
    private int inputType =-1;
    private int maxEms =-1;
    private String deviceName;

    /**
     * Private, so instances come only from `Builder.build`. Values are copied once here, so later
     * changes to the builder do not reach this dialog.
     */
    private HiDeviceRenameDialog(Context context, Builder builder) {
        super(context, R.style.dialog);
        mContext = context;
        initBuilder(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_devicerename);
        initView();
    }

    /**
     * Called from `onCreate` after `setContentView`, because the `findViewById` lookups only
     * resolve once the layout is in place.
     */
    private void initView() {

        editText = findViewById(R.id.devicerename_edittext);
        titleTv = findViewById(R.id.devicerename_title);
        deviceNameTv = findViewById(R.id.devicerename_devicename_tv);
        btnOk = findViewById(R.id.devicerename_ok);
        btnCancel = findViewById(R.id.devicerename_cancel);

        if(!TextUtils.isEmpty(edittexHint)){
            editText.setHint(edittexHint);
        }
        if (inputType>=0){editText.setInputType(inputType);}
        if (maxEms>=0){editText.setMaxEms(maxEms);}

        // Set unconditionally, unlike the title, so a null device name shows empty text instead of
        // the layout's default.
        deviceNameTv.setText(deviceName);
        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }

        if (!TextUtils.isEmpty(okbtnText)) {
            btnOk.setText(okbtnText);
        }
        if (!TextUtils.isEmpty(cancelbtnText)) {
            btnCancel.setText(cancelbtnText);
        }

        // When no handler was given, no listener is attached here. Handlers receive only the View,
        // so they must keep their own reference to the dialog to dismiss it or read its text.
        if (okClick != null){
            btnOk.setOnClickListener(okClick);
        }
        if (cancelClick != null){
            btnCancel.setOnClickListener(cancelClick);
        }

    }
    /**
     * Reads the field's current contents. `editText` is assigned in `initView`, so this needs
     * `onCreate` to have run.
     */
    public String getEdittextText(){
        return editText.getText().toString();
    }

    public EditText getEdittextView() {
        return editText;
    }

    /**
     * Only stored; it is applied in `initView`, so calling it after the dialog has been created
     * leaves the field unchanged.
     */
    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setMaxEms(int maxEms) {
        this.maxEms = maxEms;
    }

    /**
     * 这种方式设置焦点且弹出软键盘会有延迟
     */
    public void showSoftInput() {
        // Posts a Runnable on the field's queue that runs 300 ms later, focuses the field and asks
        // the input method to show the keyboard. It uses `editText`, so call it after the dialog
        // is shown.
        editText.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // `getSystemService` can return null; in that case neither focus nor the keyboard
                // is requested.
                if (inputManager != null) {
                    editText.requestFocus();
                    inputManager.showSoftInput(editText, 0);
                }
            }
        }, 300L);
    }

    private void initBuilder(Builder builder){
        title = builder.title;
        okbtnText = builder.okbtnText;
        cancelbtnText = builder.cancelbtnText;
        edittexHint = builder.edittexHint;
        okClick = builder.okClick;
        cancelClick = builder.cancelClick;
        deviceName = builder.deviceName;
    }
    /**
     * Chainable builder: each setter stores one value and returns `this`. Each `build` call yields
     * a new dialog that shares the same listener objects.
     */
    public static class Builder {
        private String title, okbtnText, cancelbtnText, edittexHint, deviceName;
        private View.OnClickListener okClick,cancelClick;

        public Builder setOkbtnText(String okbtnText) {
            this.okbtnText = okbtnText;
            return this;
        }

        public Builder setCancelbtnText(String cancelbtnText) {
            this.cancelbtnText = cancelbtnText;
            return this;
        }
        public Builder setEdittexHint(String edittexHint) {
            this.edittexHint = edittexHint;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOkClick(View.OnClickListener onClickListener) {
            okClick = onClickListener;
            return this;
        }

        public Builder setCancelClick(View.OnClickListener onClickListener) {
            cancelClick = onClickListener;
            return this;
        }

        public Builder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public HiDeviceRenameDialog build(Context context) {
            return new HiDeviceRenameDialog(context, this);
        }
    }
}
