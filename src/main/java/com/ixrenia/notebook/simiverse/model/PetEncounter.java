/*
 * One wild-pet encounter: its id, display data such as type name, resource key and image, expiry
 * and cooldown times, attempt count, message and server time.
 */
package com.ixrenia.notebook.simiverse.model;

public class PetEncounter {
    public String encounterId;
    public String resultType;
    public String typeName;
    public String resourceKey;
    public String imageUrl;
    public long expiresAt;
    public long cooldownUntil;
    public int attemptCount;
    public String wildMessage;
    public long serverTime;
    public long remainingSeconds;
}
