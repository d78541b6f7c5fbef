package com.obderix.jaldetra.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * File name view. Long names are shortened in the middle, so the extension stays visible; in
 * search results the search key is highlighted in each name.
 */
public class EllipsizingTextView extends AppCompatTextView {

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#3bb6e2");

    private boolean isSearch = false;
    private String searchKey;
    private boolean settingText = false;

    public EllipsizingTextView(Context context) {
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setSingleLine(true);
    }

    public void setIsSearch(boolean isSearch) {
        this.isSearch = isSearch;
        applyHighlight();
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        applyHighlight();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (!settingText) {
            applyHighlight();
        }
    }

    private void applyHighlight() {
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        String plain = text.toString();
        SpannableString spannable = new SpannableString(plain);
        if (isSearch && !TextUtils.isEmpty(searchKey)) {
            String lower = plain.toLowerCase();
            String key = searchKey.toLowerCase();
            int from = 0;
            int index;
            while ((index = lower.indexOf(key, from)) >= 0) {
                spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = index + key.length();
            }
        }
        settingText = true;
        super.setText(spannable, BufferType.SPANNABLE);
        settingText = false;
    }
}
