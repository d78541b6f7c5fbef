/*
 * Asks how to handle a duplicate during a transfer: cover, rename or cancel, with a toggle to
 * apply the choice to all. The dialog fills the screen width and sits at the bottom. Tapping the
 * toggle flips selAll and its tip text. Tapping any of the three options passes an action string
 * and the current selAll to the listener from the Builder, then dismisses the dialog.
 */
package com.obderix.jaldetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderix.jaldetra.R;

public class HiTransferDupDialog extends Dialog {

    private Context mContext;
    /**
     * Starts false for each new dialog and is not reset on dismiss, so showing the same instance
     * again keeps the last toggle state.
     */
    private boolean selAll = false;

    /**
     * 按钮监听接口
     */
    private onHiDupClickListener clickListener;

    /**
     * 控件
     */
    private HiTransferDupDialog dialog;

    private ImageView switchIv;
    private TextView selTipsTv;
    private LinearLayout coverLl;
    private LinearLayout renameLl;
    private LinearLayout cancelLl;


    private HiTransferDupDialog(Context context, Builder builder) {
        super(context, R.style.dialog);
        this.mContext = context;
        initBuilder(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_transferdup, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置dialog宽高
        dialogWindow.setGravity(Gravity.BOTTOM);//设置显示位置
        // This reference is passed to the listener as its Dialog argument, and the click handlers
        // use it to dismiss.
        dialog = this;
        initView(view);
    }

    private void initView(View view) {
        switchIv = view.findViewById(R.id.dialog_td_switch_iv);
        selTipsTv = view.findViewById(R.id.dialog_td_seltips);
        coverLl = view.findViewById(R.id.dialog_td_ll_cover);
        renameLl = view.findViewById(R.id.dialog_td_ll_rename);
        cancelLl = view.findViewById(R.id.dialog_td_ll_cancel);

        switchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from false, a tap sets selAll true, selects the icon and shows the _o
                // tip. A second tap goes back to false and the _c tip.
                if (selAll) {
                    selAll = false;
                    switchIv.setSelected(false);
                    selTipsTv.setText(R.string.dialog_td_sel_tips_c);
                } else {
                    selAll = true;
                    switchIv.setSelected(true);
                    selTipsTv.setText(R.string.dialog_td_sel_tips_o);
                }
            }
        });

        coverLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog showing. With no
                // listener, a tap only closes the dialog.
                if (clickListener != null) {
                    // The literal "cover" is the value callers must compare against. The same
                    // holds for "rename" and "cancel" below.
                    clickListener.onClick(dialog, "cover", selAll);
                }
                if (dialog != null) dialog.dismiss();
            }
        });
        renameLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(dialog, "rename", selAll);
                }
                if (dialog != null) dialog.dismiss();
            }
        });
        cancelLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(dialog, "cancel", selAll);
                }
                if (dialog != null) dialog.dismiss();
            }
        });
    }

    /**
     * Only the listener is carried over, and it may be null.
     */
    private void initBuilder(Builder builder) {
        clickListener = builder.clickListener;
    }

    /**
     * builder实现
     */
    public static class Builder {

        private onHiDupClickListener clickListener;

        public Builder setDupClickListener(onHiDupClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public HiTransferDupDialog build(Context context) {
            return new HiTransferDupDialog(context, this);
        }

    }

    /**
     * 自定义接口
     */
    public interface onHiDupClickListener {
        /**
         * action is one of "cover", "rename" or "cancel"; selAll is the toggle state at the moment
         * of the tap.
         */
        void onClick(Dialog dialog, String action, boolean selAll);
    }
}
