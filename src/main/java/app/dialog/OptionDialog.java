/*
 * A bottom sheet with a cancel button and two option buttons, which uses the window's full width
 * and wraps its height. Cancel dismisses the dialog. The first and second options report actions 1
 * and 2 to the listener and leave dismissing to it. Builder supplies only the listener, which is
 * copied when the dialog is constructed. onCreate must have inflated the binding before initView
 * wires the buttons.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.binding.TabContainerBinding;
import com.obderix.jaldetra.R;

/**
 * 带两个选项按钮的底部弹窗。
 */
public class OptionDialog extends Dialog {

    public interface OnOptionListener {
        /**
         * 当用户点击某个选项按钮时触发。
         *
         * @param dialog 当前弹窗
         * @param view 被点击的按钮控件
         * @param action 第一个选项为 1，第二个选项为 2
         */
        void onOption(Dialog dialog, View view, int action);
    }


    public Context context;
    public OptionDialog self;
    public TabContainerBinding binding;
    /**
     * When null, both option buttons do nothing and only cancel has an effect.
     */
    public OnOptionListener listener;

    public OptionDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.dialog);
        this.context = context;
        applyBuilder(builder);
    }

    public final void applyBuilder(Builder builder) {
        this.listener = builder.listener;
    }

    public final void initView() {
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // self is assigned at the end of onCreate, before any click can arrive.
                self.dismiss();
            }
        });
        binding.firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // First option reports 1 and second option reports 2; the dialog stays open
                    // either way.
                    listener.onOption(self, v,1);
                }
            }
        });
        binding.secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOption(self, v,2);
                }
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TabContainerBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        // Full width (-1 is MATCH_PARENT), with the height wrapped to the content (-2 is
        // WRAP_CONTENT).
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.BOTTOM);
        initView();
        this.self = this;
    }


    /**
     * 选项弹窗构建器。
     */
    public static class Builder {

        public OnOptionListener listener;



        public Builder setListener(OnOptionListener listener) {
            this.listener = listener;
            return this;
        }


        /**
         * 构建最终对话框实例。
         *
         * @param context 上下文
         * @return 已构建好的选项弹窗
         */
        public OptionDialog create(Context context) {
            return new OptionDialog(context, this);
        }
    }
}
