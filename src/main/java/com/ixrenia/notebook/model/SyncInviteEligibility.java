/*
 * Eligibility reply: eligible and bound flags, reason, message and a deadline in milliseconds.
 */
package com.ixrenia.notebook.model;

public class SyncInviteEligibility {

    public boolean eligible;
    public boolean bound;
    public String reasonCode;
    public String message;
    public long deadlineMillis;

}
