/*
 * Colors every literal occurrence of a keyword in the text shown by a TextView.
 */
package com.ixrenia.notebook.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class KeywordHighlighter {

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FF9500");

    /** 把 text 设到 textView 上，其中每处 keyword 着色 */
    public static void highlight(TextView textView, String keyword, String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            textView.setText(text);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        // Search is case-sensitive and matches never overlap: text "aaaa" with keyword "aa" gets
        // spans at 0–2 and 2–4, while "aaa" gets only 0–2, because each search resumes after the
        // previous match.
        int index = text.indexOf(keyword);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = text.indexOf(keyword, index + keyword.length());
        }
        textView.setText(spannable);
    }
}
