/*
 * One owned pet: ids and resource key, nickname and status, hunger and protection timings, capture
 * time, display text and a summoned flag; PetState orders these by capturedAt, then petId.
 */
package com.ixrenia.notebook.simiverse.model;

public class PetInfo {
    public long petId;
    public long resourceId;
    public String resourceKey;
    public String nickname;
    public String status;
    public long fullnessUntil;
    public String hungerLevel;
    public long riskStartedAt;
    public String protectionType;
    public long protectionUntil;
    public long capturedAt;
    public String typeName;
    public String imageUrl;
    public String message;
    public String messageType;
    public String ownedMessage;
    public boolean summoned;
}
