/*
 * Keeps the newest PetOverview alongside screen state, and derives from it which pet is on the map
 * and whether map pets or an encounter may be shown. apply is the entry point for each new
 * overview: it rebuilds the sorted pet list, the map pet ids, the coordinates and the retry time.
 * syncTime and now track server time by anchoring the latest server timestamp to the device's
 * elapsed-time clock.
 */
package com.ixrenia.notebook.simiverse.model;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Carries the latest overview together with UI-owned transient state. */
public class PetState {
    /**
     * Which overlay is open; any value other than NONE makes canShowMapPets false.
     */
    public enum Panel {NONE, CENTER, MANAGE, RENAME, RELEASE_CONFIRM, CAPTURE_SUCCESS, LOSS_EVENTS}
    public PetOverview overview;
    public String userId;
    public boolean foreground;
    public boolean mapReady;
    public boolean specialScene;
    public boolean externalContentVisible;
    public boolean sessionActive;
    public boolean sessionVerified;
    public String sessionId;
    public long summonedPetId;
    public long capturedMapPetId;
    public long selectedPetId;
    public Double latitude;
    public Double longitude;
    public PetEncounter encounter;
    public boolean encounterReady;
    public boolean writing;
    public int foodBalance;
    public boolean hasButler;
    public long retryAt;
    public boolean petMenuVisible;
    public boolean manageFromMap;
    public Panel panel = Panel.NONE;
    /**
     * Owned pets, rebuilt by apply without nulls and sorted by capture time, then by id.
     */
    public final List<PetInfo> pets = new ArrayList<>();
    public final Set<String> shownMessages = new HashSet<>();

    /**
     * Latest accepted server time and the elapsedRealtime reading taken when it was accepted; both
     * stay 0 until syncTime receives a positive value.
     */
    private long serverAt;
    private long elapsedAt;


    /**
     * Replaces the derived state from a fresh overview; latest must be non-null because its fields
     * are read directly.
     */
    public void apply(PetOverview latest) {
        // Saved before the list is rebuilt, so a captured pet shown on the map survives the
        // refresh if it is still owned.
        long keepCaptured = capturedMapPetId;
        overview = latest;
        syncTime(latest.serverTime);
        pets.clear();
        if (latest.ownedPets != null) {
            for (PetInfo pet : latest.ownedPets) {
                if (pet != null) pets.add(pet);
            }
        }
        // Oldest capture first; equal capture times fall back to petId, e.g. (capturedAt 5, id 9)
        // sorts before (5, 12), so the order is deterministic across refreshes.
        Collections.sort(pets, (a, b) -> {
            int time = Long.compare(a.capturedAt, b.capturedAt);
            return time == 0 ? Long.compare(a.petId, b.petId) : time;
        });
        summonedPetId = latest.summonedPet == null ? 0 : latest.summonedPet.petId;
        // A captured map pet is kept only when nothing is summoned and the pet is still owned;
        // e.g. keepCaptured 7 with no summoned pet and pet 7 in the list stays 7, and otherwise it
        // becomes 0.
        capturedMapPetId = summonedPetId == 0 && find(keepCaptured) != null ? keepCaptured : 0;
        // Coordinates are cleared when no pet is summoned, so no old location lingers.
        latitude = summonedPetId == 0 ? null : latest.summonedLatitude;
        longitude = summonedPetId == 0 ? null : latest.summonedLongitude;
        encounter = latest.activeEncounter;
        foodBalance = latest.foodBalance;
        hasButler = latest.hasButler;
        // The later of the two retry times, e.g. 1000 and 1500 give 1500.
        retryAt = Math.max(latest.spawnRetryAfter, latest.encounterRetryAfter);
        // If the selected pet is gone, selection falls back to the first (oldest) pet, or to 0
        // when the list is empty.
        if (find(selectedPetId) == null) selectedPetId = pets.isEmpty() ? 0 : pets.get(0).petId;
    }


    /**
     * True only when every visibility condition holds: app in foreground, session active and
     * verified, map ready, no special scene or external content, and no panel open.
     */
    public boolean canShowMapPets() {
        return foreground && sessionActive && sessionVerified && mapReady && !specialScene
                && !externalContentVisible && panel == Panel.NONE;
    }

    /**
     * Adds to canShowMapPets: spawning is on, fewer pets are owned than the smaller of 3 and
     * maxOwnedCount (e.g. max 5 allows an encounter only with at most 2 owned), no pet is on the
     * map, no encounter is active, no losses are unread and no write is in progress.
     */
    public boolean canEncounter() {
        return canShowMapPets()
                && overview != null
                && overview.spawnEnabled
                && pets.size() < Math.min(3, overview.maxOwnedCount)
                && mapPetId() == 0
                && encounter == null
                && overview.unreadLossCount == 0
                && !writing;
    }

    /**
     * A summoned pet takes priority; otherwise this is the captured map pet id, where 0 means
     * none.
     */
    public long mapPetId() {
        return summonedPetId == 0 ? capturedMapPetId : summonedPetId;
    }

    /**
     * True when the map shows the captured pet rather than a summoned one.
     */
    public boolean isCapturedMapPet() {
        return summonedPetId == 0 && capturedMapPetId != 0;
    }

    /**
     * Linear search of pets; returns null when the id is absent, so find(0) is null unless some
     * pet has id 0.
     */
    public PetInfo find(long id) {
        for (PetInfo pet : pets) if (pet != null && pet.petId == id) return pet;
        return null;
    }

    public void syncTime(long localServerAt) {
        // Drops non-positive values and any value not newer than the one held, so the anchor only
        // moves forward; e.g. while holding 2000, a value of 1500 is ignored.
        if (localServerAt <= 0 || serverAt != 0 && localServerAt <= serverAt) return;
        serverAt = localServerAt;
        elapsedAt = SystemClock.elapsedRealtime();
    }

    /**
     * Before any sync this uses the device wall clock; afterwards it adds the elapsed time since
     * the anchor, e.g. serverAt 10000 anchored at elapsed 500 and read at elapsed 800 gives 10300.
     */
    public long now() {
        return serverAt == 0 ? System.currentTimeMillis() : serverAt + SystemClock.elapsedRealtime() - elapsedAt;
    }
}
