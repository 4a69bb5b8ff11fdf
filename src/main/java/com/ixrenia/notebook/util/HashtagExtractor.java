/*
 * Collects hashtags from text, each being a '#' followed by every character up to the next
 * whitespace.
 */
package com.ixrenia.notebook.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashtagExtractor {

    public static List<String> extractHashtags(String input) {
        List<String> hashtags = new ArrayList<>();

        // No word boundary is needed and punctuation is kept, so "a #你好. b#你坏 c" yields "#你好." and
        // "#你坏". The input must not be null.
        Pattern pattern = Pattern.compile("#([^\\s]+)");
        Matcher matcher = pattern.matcher(input);

        while (matcher.find()) {
            hashtags.add("#" + matcher.group(1));
        }

        return hashtags;
    }

    /**
     * Runs the extractor once on a sample string and discards the result.
     */
    public static void main(String[] args) {
        extractHashtags("This is a #你好. And this is another#你坏 真的吗");
    }
}
