package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderix.jaldetra.R;

/**
 * 分享方式弹窗：标题下给出两个动作，微信分享（viewType 1）和复制链接（viewType 2），外加取消。
 * 两个动作都交给监听器处理，弹窗的关闭也由监听器负责；取消直接关闭。
 */
public class ActionDialogBuilder extends Dialog {

    public interface DialogActionListener {
        void onClick(Dialog dialog, View view, int viewType);
    }

    public String title;
    public boolean cancelable = true;
    public DialogActionListener listener;

    public ActionDialogBuilder(Context context, DialogBuilder builder) {
        super(context, R.style.ActionSheetDialogStyle);
        this.title = builder.title;
        this.cancelable = builder.cancelable;
        this.listener = builder.listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(pad, pad, pad, pad);

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        Button wechatButton = new Button(context);
        wechatButton.setText(R.string.WeiXin);
        Button copyButton = new Button(context);
        copyButton.setText(R.string.txt_copy_link);
        actions.addView(wechatButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        actions.addView(copyButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(actions, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button cancelButton = new Button(context);
        cancelButton.setText(R.string.cancel);
        root.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.BOTTOM);
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ActionDialogBuilder.this, v, 1);
                }
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ActionDialogBuilder.this, v, 2);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static class DialogBuilder {
        public String title;
        public boolean cancelable = true;
        public DialogActionListener listener;

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setActionListener(DialogActionListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionDialogBuilder create(Context context) {
            return new ActionDialogBuilder(context, this);
        }
    }
}
