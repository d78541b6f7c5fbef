/*
 * Shows a six-character verification code as a row of boxes fed by one EditText inside an inflated
 * layout. Each edit runs the text watcher. It copies the text into editContent and tells the
 * optional listener whether six or more characters are present. It then redraws every box:
 * character i goes into box i, and the box at the current text length is marked selected as the
 * next slot.
 */
package com.obderix.jaldetra.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderix.jaldetra.R;

/**
 * describe 验证码控件
 */
public class VerifyCodeView extends RelativeLayout {
    private static int CODE_LENGTH = 6;

    private EditText editText;
    private TextView[] codeViews;
    private String editContent;

    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.code_edit, this);
        // Array order fixes which box shows which character index; the six entries must cover
        // CODE_LENGTH, since the watcher indexes up to that bound.
        codeViews = new TextView[]{findViewById(R.id.code1), findViewById(R.id.code2), findViewById(R.id.code3),
                findViewById(R.id.code4), findViewById(R.id.code5), findViewById(R.id.code6)};
        editText = findViewById(R.id.text_code);
        // Matches what the watcher produces for empty text, so the first box is marked before any
        // input.
        codeViews[0].setSelected(true);
        // The EditText's own cursor is hidden; the selected box serves as the position marker.
        editText.setCursorVisible(false);
        setupTextWatcher();
    }

    private void setupTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editContent = editText.getText().toString();
                if (inputCompleteListener != null) {
                    if (editContent.length() >= CODE_LENGTH) {
                        inputCompleteListener.onInputComplete();
                    } else {
                        inputCompleteListener.onInputIncomplete();
                    }
                }
                for (int i = 0; i < CODE_LENGTH; i++) {
                    if (i < editContent.length()) {
                        codeViews[i].setText(String.valueOf(editContent.charAt(i)));
                    } else {
                        codeViews[i].setText("");
                    }
                    // For "123", box 3 is selected and the others are not; with six or more
                    // characters no index equals the length, so no box is selected.
                    if (i == editContent.length()) {
                        codeViews[i].setSelected(true);
                    } else {
                        codeViews[i].setSelected(false);
                    }
                }
            }
        });
    }

    public String getEditContent() {
        // Null until the first text change, since only the watcher assigns it.
        return editContent;
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public interface InputCompleteListener {
        //已经完成输入6位
        void onInputComplete();

        //未完成6位输入
        void onInputIncomplete();
    }

}
