/*
 * Builds guest account email addresses from the current local time plus random characters.
 */
package com.ixrenia.notebook.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class IdGenerator {

    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

    /**
     * 游客账号邮箱：yk + 14 位时间 + 4 位随机字符 + @youke.com，即 User.isGuestAccount 识别的格式。
     */
    public static String generateEmailAddress() {
        StringBuilder sb = new StringBuilder("yk");
        sb.append(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
        Random random = new Random();
        for (int i = 0; i < 4; i++) {
            // Each of the 4 picks is uniform over the 36 characters, so the local part is always 2
            // + 14 + 4 = 20 characters long.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.append("@youke.com").toString();
    }
}
