package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderix.jaldetra.R;

/**
 * Password prompt for opening a share: one input field with cancel and confirm. Confirm hands the
 * typed text to the listener and leaves the dialog open, so the caller closes it once the password
 * is accepted; cancel closes it and tells the listener.
 */
public class TextInputDialog extends Dialog {

    public interface OnInputListener {
        void onConfirm(Dialog dialog, View view, String inputText);

        void onCancel();
    }

    public OnInputListener listener;
    public EditText inputView;

    public TextInputDialog(Context context, Builder builder) {
        super(context, R.style.dialog);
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

        TextView titleView = new TextView(context);
        titleView.setText(R.string.input_password_hint);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(17);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        inputView = new EditText(context);
        inputView.setHint(R.string.input_password_hint);
        inputView.setSingleLine();
        inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.topMargin = pad;
        root.addView(inputView, inputParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(context);
        cancelButton.setText(R.string.cancel);
        Button confirmButton = new Button(context);
        confirmButton.setText(R.string.confirm);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = pad;
        root.addView(buttons, buttonParams);

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(false);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(TextInputDialog.this, v, inputView.getText().toString());
                }
            }
        });
    }

    public static class Builder {
        public OnInputListener listener;

        public Builder setListener(OnInputListener listener) {
            this.listener = listener;
            return this;
        }

        public TextInputDialog create(Context context) {
            return new TextInputDialog(context, this);
        }
    }
}
