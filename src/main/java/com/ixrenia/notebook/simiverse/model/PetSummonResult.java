/*
 * Outcome of summoning a pet: id, result, a location that may be null and whether it was reused,
 * hunger message fields, fullness time and server time.
 */
package com.ixrenia.notebook.simiverse.model;

public class PetSummonResult {
    public long petId;
    public String resultType;
    public Double latitude;
    public Double longitude;
    public boolean reusedLocation;
    public String messageType;
    public String hungerLevel;
    public String message;
    public long fullnessUntil;
    public long serverTime;
}
