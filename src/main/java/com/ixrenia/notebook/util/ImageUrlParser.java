/*
 * Extracts img src values from HTML with one case-insensitive regex.
 */
package com.ixrenia.notebook.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlParser {

    /**
     * The lookbehind rejects a src preceded by a letter, digit, underscore or hyphen, so in <img
     * data-src="a" src='b'> only b is captured; groups 1, 2 and 3 hold a double-quoted,
     * single-quoted or unquoted value.
     */
    private static final Pattern IMG_SRC = Pattern.compile(
            "<img\\b[^>]*?(?<![\\w-])src\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
            Pattern.CASE_INSENSITIVE);

    /** 按出现顺序返回 HTML 中全部 img 的 src（空 src 跳过）；html 为空时返回空列表。 */
    public static List<String> parseImageUrls(String html) {
        List<String> urls = new ArrayList<>();
        if (TextUtils.isEmpty(html)) {
            return urls;
        }
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            String url = matcher.group(1) != null ? matcher.group(1)
                    : matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
        return urls;
    }
}
