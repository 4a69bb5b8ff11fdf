/*
 * Writes a restored DataCover to local storage. The user goes to HistoryStore and to UserCache as
 * the default user. The history list is then serialised with Gson into the single history file and
 * passed to splitLongHistories.
 */
package com.ixrenia.notebook.util;

import android.content.Context;

import com.google.gson.Gson;
import com.ixrenia.notebook.model.DataCover;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.User;

import java.util.List;

public class DataCoverSaver {
    private static final DataCoverSaver INSTANCE = new DataCoverSaver();

    private DataCoverSaver(){}
    public static DataCoverSaver getInstance() {
        return INSTANCE;
    }

    public static boolean initialized = false;

    /**
     * cover must not be null. A null user is skipped. A null or empty history list still
     * overwrites the history file with an empty string.
     */
    public void saveCover(Context context, DataCover cover){
        saveUser(context, cover.user);
        saveHistory(cover.historyList);
    }

    private void saveHistory(List<History> historyList) {
        if(historyList != null && !historyList.isEmpty()){
            // Exceptions are only printed, so saveCover returns normally even when the history
            // file was not written.
            try {
                String historyJson = new Gson().toJson(historyList);
                HistoryStore.getInstance().saveHistoryFile(historyJson);
                HistoryStore.getInstance().splitLongHistories(historyList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                HistoryStore.getInstance().saveHistoryFile("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void saveUser(Context context, User user) {
        if (user != null) {
            HistoryStore.getInstance().saveUser(user);
            UserCache.saveDefaultUser(context,user);
        }
    }
}
