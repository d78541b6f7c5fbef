/*
 * Shows a modal dialog with a title, a text field, OK and cancel buttons, and an area code label
 * that can be revealed, given text and made clickable. The nested Builder collects the labels, the
 * hint and three click listeners. `build` hands the builder to the private constructor, which
 * copies the values through `initBuilder`. `onCreate` sets the layout and applies them in
 * `initView`. Empty or null strings keep the layout's text, and missing listeners leave their
 * views without one. Input type and max ems must be set before the dialog is first created, while
 * the area code setters work only after it has been created.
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

public class HiEditTextDialog extends Dialog {

    private Context mContext;
    private String title, okbtnText, cancelbtnText, edittexHint;
    private View.OnClickListener okClick,cancelClick,areacodeClick;

    private TextView titleTv,areacodeTv;
    private EditText editText;
    private Button btnOk, btnCancel;
    /**
     * -1 means unset; only non-negative values are pushed to the field in `initView`.
     */
    private int inputType =-1;
    private int maxEms =-1;

    /**
     * Copies the builder's values once, so the builder can be changed or reused without affecting
     * this dialog.
     */
    private HiEditTextDialog(Context context, Builder builder) {
        super(context, R.style.dialog);
        mContext = context;
        initBuilder(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hiedittextdialog);
        initView();
    }

    /**
     * Runs from `onCreate` after `setContentView` so the `findViewById` lookups resolve.
     */
    private void initView() {

        editText = findViewById(R.id.edittextdailog_edittext);
        titleTv = findViewById(R.id.edittextdailog_title);
        areacodeTv = findViewById(R.id.edittextdailog_areacode_tv);
        btnOk = findViewById(R.id.edittextdailog_ok);
        btnCancel = findViewById(R.id.edittextdailog_cancel);

        if(!TextUtils.isEmpty(edittexHint)){
            editText.setHint(edittexHint);
        }
        if (inputType>=0){editText.setInputType(inputType);}
        if (maxEms>=0){editText.setMaxEms(maxEms);}


        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }

        if (!TextUtils.isEmpty(okbtnText)) {
            btnOk.setText(okbtnText);
        }
        if (!TextUtils.isEmpty(cancelbtnText)) {
            btnCancel.setText(cancelbtnText);
        }

        if (okClick != null){
            btnOk.setOnClickListener(okClick);
        }
        if (cancelClick != null){
            btnCancel.setOnClickListener(cancelClick);
        }
        // The area code label gets the listener whenever one was given, even while the label is
        // not visible.
        if (areacodeClick != null){
            areacodeTv.setOnClickListener(areacodeClick);
        }
    }
    /**
     * Returns the field's current text. `editText` is assigned in `initView`, so `onCreate` must
     * have run first.
     */
    public String getEdittextText(){
        return editText.getText().toString();
    }

    public EditText getEdittextView() {
        return editText;
    }

    /**
     * Only stored; `initView` applies it, so a call after the dialog is created has no effect on
     * the field.
     */
    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setMaxEms(int maxEms) {
        this.maxEms = maxEms;
    }

    /**
     * `areacodeTv` is null until `onCreate`, so calling this earlier does nothing and the label
     * keeps the layout's visibility.
     */
    public void setAreacodeTvShow() {
        if (areacodeTv!=null) areacodeTv.setVisibility(View.VISIBLE);
    }

    /**
     * Has the same null guard as `setAreacodeTvShow`: text passed before `onCreate` is dropped,
     * not stored for later.
     */
    public void setAreacodeTvText(String text) {
        if (areacodeTv!=null)areacodeTv.setText(text);
    }

    /**
     * 这种方式设置焦点且弹出软键盘会有延迟
     */
    public void showSoftInput() {
        // Focuses the field and shows the keyboard from a Runnable posted with a 300 ms delay. It
        // uses `editText`, so call it after the dialog is shown.
        editText.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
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
        areacodeClick = builder.areacodeClick;
    }
    /**
     * Chainable builder; every `build` call creates a new dialog from the builder's current
     * values.
     */
    public static class Builder {
        private String title, okbtnText, cancelbtnText, edittexHint;
        private View.OnClickListener okClick,cancelClick,areacodeClick;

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

        public Builder setAreacodeClick(View.OnClickListener onClickListener) {
            areacodeClick = onClickListener;
            return this;
        }

        public HiEditTextDialog build(Context context) {
            return new HiEditTextDialog(context, this);
        }
    }
}
