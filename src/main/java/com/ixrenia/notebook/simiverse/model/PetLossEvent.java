/*
 * One record of a lost pet: event type and reason, who acted, the pet and encounter involved,
 * display data, an optional random value and probability (boxed, so they may be null) and an
 * unread flag.
 */
package com.ixrenia.notebook.simiverse.model;

public class PetLossEvent {
    public long eventId;
    public String eventType;
    public String reason;
    public String reasonCode;
    public String actorType;
    public String actorUserId;
    public String adminUser;
    public String jobBatchKey;
    public long petId;
    public String encounterId;
    public String imageUrl;
    public String nickname;
    public String typeName;
    public Integer randomValue;
    public Integer probability;
    public long createdAt;
    public boolean unread;
}
