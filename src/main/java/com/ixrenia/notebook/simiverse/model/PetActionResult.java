/*
 * Result of a pet action: result type, session id, cooldown time, encounter-closed flag and server
 * time.
 */
package com.ixrenia.notebook.simiverse.model;

public class PetActionResult {
    public String resultType;
    public String sessionId;
    public long cooldownUntil;
    public boolean encounterClosed;
    public long serverTime;
}
