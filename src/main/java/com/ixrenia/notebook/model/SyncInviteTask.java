/*
 * Invite task progress: status string, invite code, completed and required counts, expiry and
 * message.
 */
package com.ixrenia.notebook.model;

public class SyncInviteTask {

    public String status; // 如 COMPLETED、DISABLED
    public String inviteCode;
    public int completedCount;
    public int requiredCount;
    public long validUntilMillis;
    public String message;

    /**
     * Calling equals on the literal makes a null status return false instead of throwing.
     */
    public boolean isCompleted() {
        return "COMPLETED".equals(status);
    }

    public boolean isDisabled() {
        return "DISABLED".equals(status);
    }

}
