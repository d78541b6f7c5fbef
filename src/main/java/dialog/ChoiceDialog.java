package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obderix.jaldetra.R;

/**
 * Bottom prompt offered when a share link is found on the clipboard: one item that opens it
 * (position 0) and a cancel button. The item click goes to the listener, which closes the dialog.
 */
public class ChoiceDialog extends Dialog {

    public interface OnChoiceClickListener {
        void onItemClick(Dialog dialog, View view, int pos);
    }

    public OnChoiceClickListener listener;

    public ChoiceDialog(Context context, Builder builder) {
        super(context, R.style.ActionSheetDialogStyle);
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

        Button openButton = new Button(context);
        openButton.setText(R.string.open_text);
        root.addView(openButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button cancelButton = new Button(context);
        cancelButton.setText(R.string.cancel);
        root.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.BOTTOM);
        }

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(ChoiceDialog.this, v, 0);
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

    public static class Builder {
        public OnChoiceClickListener listener;

        public Builder setListener(OnChoiceClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ChoiceDialog create(Context context) {
            return new ChoiceDialog(context, this);
        }
    }
}
