/*
 * Outcome of feeding a pet: fullness before and after, food balance and daily earnings, and server
 * time.
 */
package com.ixrenia.notebook.simiverse.model;

public class PetFeedResult {
    public long petId;
    public String resultType;
    public long fullnessBefore;
    public long fullnessAfter;
    public int foodBalance;
    public int foodDailyEarned;
    public long serverTime;
}
