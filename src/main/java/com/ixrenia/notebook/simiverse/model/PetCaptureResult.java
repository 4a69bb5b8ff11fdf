/*
 * Outcome of a capture attempt: result type, probability, attempt number, message text, a PetInfo
 * for the captured pet, and timing fields.
 */
package com.ixrenia.notebook.simiverse.model;

public class PetCaptureResult {
    public String encounterId;
    public String resultType;
    public int probability;
    public int attemptNumber;
    public String messageType;
    public String message;
    public PetInfo capturedPet;
    public long serverTime;
    public long expiresAt;
    public long remainingSeconds;
}
