/*
 * Snapshot of the user's pet state from one response: owned and summoned pets, unread loss events,
 * the active encounter, food figures, feature switches, limits, retry times and server time.
 * PetState.apply copies it into the state the screen uses.
 */
package com.ixrenia.notebook.simiverse.model;

import java.util.ArrayList;
import java.util.List;

public class PetOverview {
    public List<PetInfo> ownedPets = new ArrayList<>();
    public PetInfo summonedPet;
    public List<PetLossEvent> unreadLossEvents = new ArrayList<>();
    public int unreadLossCount;
    public PetEncounter activeEncounter;
    public int foodBalance;
    public int foodDailyEarned;
    public String earningDate;
    public boolean foodRewardEnabled;
    public boolean theftEnabled;
    public boolean spawnEnabled;
    public boolean hasButler;
    public int ownedCount;
    public int maxOwnedCount;
    public long spawnRetryAfter;
    public long encounterRetryAfter;
    public long spawnRetryRemainingSeconds;
    /**
     * Boxed so that a missing location can be null; PetState keeps these only while a pet is
     * summoned.
     */
    public Double summonedLatitude;
    public Double summonedLongitude;
    public long butlerGraceUntil;
    public boolean redDot;
    public int sessionHeartbeatSeconds;
    public long configVersion;
    public long serverTime;
    public long encounterRetryRemainingSeconds;
}
