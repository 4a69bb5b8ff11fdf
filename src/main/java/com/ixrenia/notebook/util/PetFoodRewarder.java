/*
 * Decides whether saving a new note should claim a pet-food reward, and adds a notice when the
 * server confirms one. The owner builds it with the intent's new-note flag and any saved state,
 * calls onNoteSaved after a save, and calls saveState so the flags survive recreation. The flags
 * let a claim be considered at most once per screen. hasMeaningfulContent judges the note HTML,
 * and ClaimResultHandler handles the single reply on the main looper.
 */
package com.ixrenia.notebook.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.ixrenia.notebook.logic.ClaimPetFoodForNewNoteParam;
import com.ixrenia.notebook.model.PetFoodReward;
import com.ixrenia.notebook.model.User;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.NetworkUtils;

import java.util.UUID;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class PetFoodRewarder {
    private final Context appContext;
    private final boolean newNoteFlag;
    private boolean attempted;
    private boolean explicitlyHandled;

    public PetFoodRewarder(Context context, boolean isNewIntent, Bundle savedInstanceState) {
        this.appContext = context.getApplicationContext();
        // Saved state takes priority over isNewIntent, so a recreated screen keeps its original
        // new-note decision.
        this.newNoteFlag = savedInstanceState != null
                ? savedInstanceState.getBoolean("pet_food_new_note", isNewIntent)
                : isNewIntent;
        this.explicitlyHandled = savedInstanceState != null
                && savedInstanceState.getBoolean("pet_food_explicit_handled");
        this.attempted = savedInstanceState != null
                && savedInstanceState.getBoolean("pet_food_attempted");
    }

    /**
     * Content counts as meaningful when its visible text has at least 10 code points, when any img
     * has a src, or when an audio element has one of the listed attributes. For example,
     * "<p>hi</p><img src=a.png>" has only 2 code points but passes through the image check. Null
     * content is parsed as empty and returns false.
     */
    public static boolean hasMeaningfulContent(String content) {
        Element document = Jsoup.parse(content == null ? "" : content);
        String text = document.text().trim();
        // Code points are counted, so an emoji made of a surrogate pair counts as one character.
        int visible = text.codePointCount(0, text.length());
        if (visible >= 10) return true;
        for (Element image : document.select("img")) {
            if (hasNonEmptyAttribute(image, "src")) return true;
        }
        for (Element audio : document.select("audio,.jianji-note-audio,.jianji-voice-audio")) {
            if (hasNonEmptyAttribute(audio, "src")
                    || hasNonEmptyAttribute(audio, "data-audio-url")
                    || hasNonEmptyAttribute(audio, "data-object-key")
                    || hasNonEmptyAttribute(audio, "data-record-id")
                    || hasNonEmptyAttribute(audio, "data-history-id")) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasNonEmptyAttribute(Element element, String key) {
        return !element.attr(key).trim().isEmpty();
    }

    public void onNoteSaved(String errorHistoryId, String contentHtml) {
        if (!newNoteFlag || explicitlyHandled) return;
        // This is set before any check, so only the first save of a new note decides; if that save
        // is skipped (for example while offline), later saves do not try again.
        explicitlyHandled = true;
        try {
            if (attempted) return;
            if (errorHistoryId == null || errorHistoryId.isEmpty()) return;
            if (!NetworkUtils.isNetworkConnected(appContext)) return;
            if (!hasMeaningfulContent(contentHtml)) return;
            User user = HistoryStore.getInstance().getUser();
            if (user == null || user.userId == null || user.userId.isEmpty()) return;
            // Set before execute, so a request that throws still counts as attempted.
            attempted = true;
            new LogicManager(new ClaimResultHandler(appContext, user.userId), Result.class,
                    LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                    .setParamClass(ClaimPetFoodForNewNoteParam.class)
                    .setPreserveFailureResult(true)
                    .setParam("userId", user.userId)
                    .setParam("requestId", UUID.randomUUID().toString())
                    .setParam("historyId", errorHistoryId)
                    .execute();
        } catch (RuntimeException ignored) {
        }
    }

    public void saveState(Bundle outState) {
        outState.putBoolean("pet_food_new_note", newNoteFlag);
        outState.putBoolean("pet_food_explicit_handled", explicitlyHandled);
        outState.putBoolean("pet_food_attempted", attempted);
    }

    private static class ClaimResultHandler extends Handler {
        private final Context context;
        private final String userId;
        private boolean handled;

        ClaimResultHandler(Context context, String userId) {
            super(Looper.getMainLooper());
            this.context = context;
            this.userId = userId;
        }

        @Override
        public void handleMessage(Message msg) {
            // The handled flag makes this act only on the first reply with code 10150.
            if (handled || msg.what != 10150) return;
            handled = true;
            try {
                User user = HistoryStore.getInstance().getUser();
                // The reward is dropped if the current user has changed since the claim was sent,
                // or if the result failed or has no content.
                if (user == null || !userId.equals(user.userId)
                        || !(msg.obj instanceof Result) || !((Result) msg.obj).success
                        || ((Result) msg.obj).content == null) return;
                Gson gson = new Gson();
                // Content is serialized back to JSON and parsed again, converting whatever type it
                // arrived as into a PetFoodReward.
                PetFoodReward reward = gson.fromJson(gson.toJson(((Result) msg.obj).content), PetFoodReward.class);
                // A notice is added only when foodRewarded is true and resultType is exactly
                // "REWARDED".
                if (reward == null || !reward.foodRewarded || !"REWARDED".equals(reward.resultType)) return;
                PetFoodRewardNotice.addNotice(context, user.userId);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
