/*
 * Activation reply: success flag, reason code, message and expiry in milliseconds.
 */
package com.ixrenia.notebook.model;

public class SyncInviteActivation {

    public boolean activated;
    public String reasonCode;
    public String message;
    public long validUntilMillis;

}
