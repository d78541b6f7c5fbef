/*
 * Shows a full-width dialog pinned to the bottom of the screen, holding a `BackupTimePicker` over
 * a list of strings, with OK and cancel buttons. The Builder supplies the title, the button
 * labels, the string list and two `onHiClickListener` callbacks. `onCreate` inflates the layout,
 * wires the views, then sizes and anchors the window. A click passes the dialog, the clicked view,
 * a string and the picker's current position to the matching callback. OK passes the selected
 * string from `getTime`; cancel passes null. Callbacks run only when set, and dismissing the
 * dialog is left to them.
 */
package com.obderix.jaldetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.BackupTimePicker;
import com.ycuwq.datepicker.time.HourPicker;

import java.util.List;

public class HiPickerDialog extends Dialog {

    private Context mContext;
    private String title, okbtnText, cancelbtnText;
    private onHiClickListener okClick,cancelClick;

    private TextView titleTv;
    private Button btnOk, btnCancel;
    private BackupTimePicker backupTimePicker;
    private HourPicker hourPicker;
    private List<String> pickerList;
    /**
     * Self reference handed to the callbacks. It is assigned at the end of `onCreate`, before any
     * click can arrive.
     */
    private HiPickerDialog dialog;

    private HiPickerDialog(Context context, Builder builder) {
        super(context, R.style.dialog);
        mContext = context;
        initBuilder(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated first so `initView` can look up its children before the view becomes the
        // content view.
        View viewDialog = View.inflate(mContext, R.layout.layout_picker_dialog, null);
        initView(viewDialog);
        setContentView(viewDialog);
        // Set after `setContentView`: full screen width, height fitted to the content, anchored to
        // the bottom edge.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        dialog = this;
    }

    private void initView(View view) {

        titleTv = view.findViewById(R.id.titletv);
        btnOk = view.findViewById(R.id.ok_btn);
        btnCancel = view.findViewById(R.id.cancel_btn);

        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }

        if (!TextUtils.isEmpty(okbtnText)) {
            btnOk.setText(okbtnText);
        }
        if (!TextUtils.isEmpty(cancelbtnText)) {
            btnCancel.setText(cancelbtnText);
        }

        // The handlers read `backupTimePicker` at click time, which is why they can be attached
        // before the picker is looked up below.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okClick != null){
                    okClick.onClick(dialog,v,getTime(),backupTimePicker.getCurrentPosition());
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClick != null){
                    cancelClick.onClick(dialog,v,null,backupTimePicker.getCurrentPosition());
                }
            }
        });

        backupTimePicker = view.findViewById(R.id.backuptime_layout_time);
        // Sets the highlight color used for the selected entry.
        backupTimePicker.setSelectedItemTextColor(Color.parseColor("#3bb6e2"));
        // Without a list, the picker keeps whatever data it starts with, and `getTime` then
        // depends on that data.
        if (pickerList!=null){
            backupTimePicker.reflashDataList(pickerList);
        }

    }
    /**
     * Returns the entry at the picker's current position, or null when the list is null or the
     * position falls outside it. For example, with the list [a, b, c], position 1 gives "b", while
     * position -1 or 3 gives null. Needs `onCreate` to have run.
     */
    public String getTime(){
        List<String> list = backupTimePicker.getDataList();
        if (list != null){
            int index = backupTimePicker.getCurrentPosition();
            if (index < 0 || index >= list.size()){
                return null;
            }else {
                return list.get(index);
            }
        }
        return null;
    }
    private void initBuilder(Builder builder){
        title = builder.title;
        okbtnText = builder.okbtnText;
        cancelbtnText = builder.cancelbtnText;
        okClick = builder.okClick;
        cancelClick = builder.cancelClick;
        pickerList = builder.pickerList;
    }
    /**
     * 自定义接口回调
     */
    public interface onHiClickListener {
        /**
         * `time` holds the selected string for OK and null for cancel; `currentPosition` is the
         * picker's position in both cases.
         */
        void onClick(Dialog dialog, View v, String time, int currentPosition);
    }
    /**
     * Chainable builder. The list is kept by reference, so changes made to it before `onCreate`
     * are what the picker receives.
     */
    public static class Builder {
        private String title, okbtnText, cancelbtnText;
        private onHiClickListener okClick,cancelClick;
        private List<String> pickerList;

        public Builder setOkbtnText(String okbtnText) {
            this.okbtnText = okbtnText;
            return this;
        }

        public Builder setCancelbtnText(String cancelbtnText) {
            this.cancelbtnText = cancelbtnText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOkClick(onHiClickListener onClickListener) {
            okClick = onClickListener;
            return this;
        }

        public Builder setCancelClick(onHiClickListener onClickListener) {
            cancelClick = onClickListener;
            return this;
        }

        public Builder setPickerList(List<String> pickerList) {
            this.pickerList = pickerList;
            return this;
        }

        public HiPickerDialog build(Context context) {
            return new HiPickerDialog(context, this);
        }
    }
}
