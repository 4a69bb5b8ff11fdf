/*
 * Request code and full URL for the claimPetFoodForNewNote.action endpoint; no cache key.
 */
package com.ixrenia.notebook.logic;

public class ClaimPetFoodForNewNoteParam {
    public static final int WHAT = 10150;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "claimPetFoodForNewNote.action";
}
