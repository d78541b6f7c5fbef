/*
 * Shows a modal dialog with a title, a progress bar and a percentage label. The Builder sets the
 * title and whether a back press or a touch outside can cancel the dialog; both are allowed by
 * default. `onCreate` applies those two flags, then looks up the views and sets the title if it is
 * non-empty. Callers push new values through `setProgress` once the dialog has been shown.
 */
package com.obderix.jaldetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obderix.jaldetra.R;

public class HiProgressDialog extends Dialog {

    private Context mContext;
    /**
     * Defaults mirror the Builder's; the constructor overwrites both through `initBuilder`.
     */
    private boolean cancelbale = true;
    private boolean canceledOnTouchOutside = true;

    private String title;
    private TextView titleTv,percentTv;
    private ProgressBar progressBar;

    HiProgressDialog dialog;

    private HiProgressDialog(Context context, Builder builder) {
        super(context, R.style.dialog);
        mContext = context;
        initBuilder(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_progress_dialog);
        dialog = this;
        setCancelable(cancelbale);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        initView();
    }

    private void initView() {

        titleTv = findViewById(R.id.progress_dialog_title);
        progressBar = findViewById(R.id.progress_dialog_progressbar);
        percentTv = findViewById(R.id.progress_dialog_percent);

        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }


    }
    /**
     * Sets the bar and writes the same number followed by a percent sign, so 45 becomes "45%". The
     * label is built from the raw argument. Both views are null until `initView`, so call this
     * only after the dialog is shown.
     */
    public void setProgress(int progress){
        progressBar.setProgress(progress);
        String percent  =  String.valueOf(progress) + "%";
        percentTv.setText(percent);
    }

    private void initBuilder(Builder builder){
        title = builder.title;
        cancelbale = builder.cancelbale;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
    }
    /**
     * Chainable builder; each `build` call creates a new dialog from the current values.
     */
    public static class Builder {
        private String title;
        private boolean cancelbale = true;
        private boolean canceledOnTouchOutside = true;

        public Builder setTitle(String title) {
            this.title = title;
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

        public HiProgressDialog build(Context context) {
            return new HiProgressDialog(context, this);
        }
    }
}
