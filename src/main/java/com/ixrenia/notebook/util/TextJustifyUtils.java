/*
 * Applies paragraph alignment to text in one of two ways. It either builds a SpannableString with
 * an ALIGN_NORMAL span over its whole length, or sets inter-word justification on a TextView where
 * the platform supports it.
 */
package com.ixrenia.notebook.util;

import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.widget.TextView;

/**
 * 文本对齐工具类
 */
public class TextJustifyUtils {

    /**
     * 创建带 ALIGN_NORMAL 对齐样式的 SpannableString，空文本返回空串
     */
    public static SpannableString createJustifiedText(String text) {
        if (text == null || text.isEmpty()) {
            return new SpannableString("");
        }

        SpannableString spannableString = new SpannableString(text);
        // The span runs from 0 to the end of the text, and EXCLUSIVE_EXCLUSIVE keeps text inserted
        // later at either edge outside the span.
        spannableString.setSpan(
                            new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL),
                0,
                text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        return spannableString;
    }

    /**
     * 对 TextView 应用两端对齐效果
     * 由于 setJustificationMode 在 API 26 之前不支持，低版本改为设置 ALIGN_NORMAL 对齐样式
     */
    public static void justifyTextView(TextView textView) {
        if (textView == null) return;

        // 检查是否支持新的justification模式（API 26+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        } else {
            // 在API < 26 的设备上，使用 ALIGN_NORMAL 样式
            String text = textView.getText().toString();
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(
                    new android.text.style.AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL),
                    0,
                    text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            textView.setText(spannableString);
        }
    }
}
