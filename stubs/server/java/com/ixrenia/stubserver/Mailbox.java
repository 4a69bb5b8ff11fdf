package com.ixrenia.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The mail the stand-in server "sends": verify codes (kept so the server can check them and a
 * test can read them) and letters scheduled for later (future emails). Nothing leaves the machine.
 */
public class Mailbox {

    /** One mail; sendAt is when it goes out (epoch ms). */
    public static final class Mail {
        public final String to;
        public final String subject;
        public final String body;
        public final long sendAt;

        Mail(String to, String subject, String body, long sendAt) {
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.sendAt = sendAt;
        }
    }

    private static final long CODE_TTL_MS = 10 * 60 * 1000L;
    private final SecureRandom random = new SecureRandom();
    private final List<Mail> outbox = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();

    /** Mails a new 6-digit code for purpose to the address and remembers it. */
    synchronized String sendCode(String purpose, String email) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        String key = purpose + ":" + email.toLowerCase(Locale.US);
        codes.put(key, code);
        codeTimes.put(key, System.currentTimeMillis());
        outbox.add(new Mail(email, "验证码", "您的验证码是 " + code + "，10分钟内有效。", System.currentTimeMillis()));
        return code;
    }

    /** True once for the code last mailed for purpose to the address, within 10 minutes. */
    synchronized boolean useCode(String purpose, String email, String code) {
        if (email == null || code == null) {
            return false;
        }
        String key = purpose + ":" + email.toLowerCase(Locale.US);
        Long time = codeTimes.get(key);
        if (!code.trim().equals(codes.get(key)) || time == null
                || System.currentTimeMillis() - time > CODE_TTL_MS) {
            return false;
        }
        codes.remove(key);
        codeTimes.remove(key);
        return true;
    }

    synchronized void schedule(String to, String subject, String body, long sendAt) {
        outbox.add(new Mail(to, subject, body, sendAt));
    }

    /** The code last mailed to the address (any purpose), or null. */
    public synchronized String lastCode(String email) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Mail mail = outbox.get(i);
            if (mail.to.equalsIgnoreCase(email) && mail.body.startsWith("您的验证码是 ")) {
                return mail.body.substring(7, 13);
            }
        }
        return null;
    }

    /** Every mail to the address, scheduled ones included, oldest first. */
    public synchronized List<Mail> mailsTo(String email) {
        List<Mail> result = new ArrayList<>();
        for (Mail mail : outbox) {
            if (mail.to.equalsIgnoreCase(email)) {
                result.add(mail);
            }
        }
        return result;
    }
}
