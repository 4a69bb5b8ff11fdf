/*
 * Checks for codes of exactly six uppercase ASCII letters or digits, after trimming and US-locale
 * uppercasing. Null normalizes to an empty string, which fails the check.
 */
package com.ixrenia.notebook.util;

import java.util.Locale;

public final class CodeValidator {
    private static final String CODE_PATTERN = "^[A-Z0-9]{6}$";

    private CodeValidator() {
    }

    public static boolean isValidCode(String code) {
        return normalizeCode(code).matches(CODE_PATTERN);
    }

    public static String normalizeCode(String code) {
        return code == null ? "" : code.trim().toUpperCase(Locale.US);
    }
}
