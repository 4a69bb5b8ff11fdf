/*
 * Pulls a short district name out of a free-text address: the second comma-separated field when
 * the address has commas, otherwise the last piece left after cutting at administrative suffixes,
 * with a fixed fallback string.
 */
package com.ixrenia.notebook.simiverse.util;

import android.text.TextUtils;

public class AddressParser {
    public static String parseDistrict(String address) {
        if (TextUtils.isEmpty(address)) {
            return "未知";
        }

        String district;

        if (address.contains(",")) {
           String[] segments = address.split(",");
           district = segments.length > 1 ? segments[1] : "";

            // A missing or empty second field, as in "A," or "A,,B", yields the fallback.
            if (! TextUtils.isEmpty(district)) return  district;

            return "未知";
        }

        address = address.replace(",", "");

        // E.g. 广东省广州市天河区 splits into 广东, 广州, 天河 and the loop returns 天河; with no suffix, parts has
        // one element and the whole address is returned.
        String[] parts = address.split("省|市|区|县|自治区|自治州|特别行政区");
        if (parts.length > 1) {
            for (int i = parts.length - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(parts[i].trim())) {
                    return parts[i].trim();
                }
            }
        }
        return address;
    }
}
