/*
 * A confirmation sheet pinned to the bottom of the screen, built through Builder, which passes in
 * a message and a listener. onCreate inflates the layout, sizes the window and then calls
 * initView. initView wires both buttons and shows the message. Either button saves the "don't show
 * again" flag through AppSettings when the checkbox is ticked. Cancel dismisses the dialog.
 * Confirm only reports action 1 to the listener and leaves dismissing to the listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.account.AppSettings;
import app.binding.CheckableItemBinding;
import com.obderix.jaldetra.R;

/**
 * 二次确认弹窗。
 */
public class ActionDialog extends Dialog {

    /**
     * 确认弹窗回调。
     */
    public interface OnActionListener {
        /**
         * 当用户点击确定按钮时触发。
         *
         * @param dialog 当前弹窗
         * @param view 被点击的按钮控件
         * @param action 动作标识，确定按钮为 1
         */
        void onAction(Dialog dialog, View view, int action);
    }

    /**
     * Set at the end of onCreate, after initView. The click handlers read it only when a click
     * happens, so it is already set by then.
     */
    public ActionDialog self;
    public CheckableItemBinding binding;
    public OnActionListener listener;
    public Context context;
    public String message;

    /**
     * Only copies the builder values here; no view exists until onCreate runs.
     */
    public ActionDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.dialog);
        this.context = context;
        applyBuilder(builder);
    }

    /**
     * 应用构建器中的参数。
     *
     * @param builder 构建器
     */
    public final void applyBuilder(Builder builder) {
        // Values are copied at construction, so setter calls made on the builder afterwards do not
        // reach this dialog.
        this.listener = builder.listener;
        this.message = builder.message;
    }

    /**
     * 初始化弹窗视图与按钮事件。
     */
    public final void initView() {
        // Reads binding, so this may only run after onCreate has inflated it.
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is read at click time, so ticking it just before either button
                // counts.
                if (isCheckboxChecked()){
                    AppSettings.markFrpShareAddDialogShown();//标记不再显示
                }
                self.dismiss();
            }
        });
        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheckboxChecked()){
                    AppSettings.markFrpShareAddDialogShown();//标记不再显示
                }
                // With no listener, confirm saves the flag but neither acts nor closes the dialog.
                if (listener != null) {
                    listener.onAction(self, v,1);
                }
            }
        });
        binding.messageText.setText(message);
    }

    public boolean isCheckboxChecked() {
        return binding.checkBox.isChecked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CheckableItemBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and only as tall as the
        // content.
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.BOTTOM);
        initView();
        this.self = this;
    }


    /**
     * 二次确认弹窗构建器。
     */
    public static class Builder {
        public OnActionListener listener;

        public String message;

        public Builder setListener(OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 构建最终对话框实例。
         *
         * @param context 上下文
         * @return 已构建好的确认弹窗
         */
        public ActionDialog create(Context context) {
            // Hands this builder to the constructor, which copies its current listener and
            // message.
            return new ActionDialog(context, this);
        }
    }
}
