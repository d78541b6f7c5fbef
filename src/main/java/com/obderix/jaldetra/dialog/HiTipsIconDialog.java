/*
 * Shows a tip dialog in one of two states, a spinning progress bar or a fixed icon, each with
 * optional text. Builder collects the text, icon resource, type and cancel flags, and build copies
 * them into the dialog through initBuilder. onCreate applies the cancel flags, then initView picks
 * the state. setFinishView can later switch a loading dialog to the icon state in place.
 */
package com.obderix.jaldetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obderix.jaldetra.R;

/**
 * 通用弹出文字、图标、进度信息对话框
 * <p>
 */
public class HiTipsIconDialog extends Dialog {
    private Context mContext;
    HiTipsIconDialog dialog;

    /**
     * 基本数据
     */
    private String tips;
    private int iconRes;
    /**
     * Any value other than TYPE_ICON, including the default 0, shows the progress bar, so a
     * Builder without setType gives a loading dialog.
     */
    private int type;
    private boolean cancelbale = true;
    private boolean canceledOnTouchOutside = true;

    /**
     * types
     */
    public static int TYPE_LOADING = 0;
    public static int TYPE_ICON = 1;

    /**
     * 控件
     */
    private TextView tipsTv;
    private ProgressBar loadingPb;
    private ImageView iconIv;


    /**
     * Private, so instances come only from Builder.build; the builder values are copied here,
     * before onCreate reads them.
     */
    private HiTipsIconDialog(Context context, Builder builder) {
        super(context, R.style.dialog_tipsicon);
        this.mContext = context;
        initBuilder(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tipsicon_dialog);
        dialog = this;
        // Both flags default to true, so back and outside taps dismiss the dialog unless the
        // builder turns them off.
        setCancelable(cancelbale);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        initView();
    }

    private void initView() {
        tipsTv = findViewById(R.id.tipsicon_dialog_tipstv);
        loadingPb = findViewById(R.id.tipsicon_dialog_loading_pb);
        iconIv = findViewById(R.id.tipsicon_dialog_icon_iv);

        // A null or empty tip keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(tips))
            tipsTv.setText(tips);

        if (type == TYPE_ICON) {
            // 直接显示图标、提示信息即可
            loadingPb.setVisibility(View.GONE);
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setImageResource(iconRes);
        } else {
            // 隐藏图标，默认显示进度条和tips提示信息
            iconIv.setVisibility(View.GONE);
        }
    }

    /**
     * Switches a loading dialog to its icon state, such as when work finishes. The view fields are
     * assigned only in initView, so this must run after onCreate, typically after show(). A null
     * or empty tip keeps the current text.
     */
    public void setFinishView(int iconRes, String tips) {
        loadingPb.setVisibility(View.GONE);
        iconIv.setVisibility(View.VISIBLE);
        iconIv.setImageResource(iconRes);

        if (!TextUtils.isEmpty(tips))
            tipsTv.setText(tips);
    }

    private void initBuilder(Builder builder) {
        tips = builder.tips;
        iconRes = builder.iconRes;
        type = builder.type;
        cancelbale = builder.cancelbale;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
    }

    /**
     * Defaults match the dialog's own: no tip, icon 0, TYPE_LOADING, both cancel flags true.
     * Setters return the builder so calls can be chained before build.
     */
    public static class Builder {
        private String tips;
        private int iconRes;
        private int type;
        private boolean cancelbale = true;
        private boolean canceledOnTouchOutside = true;

        public Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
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

        public HiTipsIconDialog build(Context context) {
            return new HiTipsIconDialog(context, this);
        }
    }
}
