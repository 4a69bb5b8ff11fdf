/*
 * Persists, per user, a list of categories and, for each category, a list of History entries in
 * MMKV as Gson JSON, plus a per-category list of hidden entry ids. A History is identified
 * throughout by its date string. Keys are built from HistoryStore's current user id, so most calls
 * read that user first. Reads go through loadCategoryHistory and getHistoryList, which drops
 * hidden entries and sorts newest first. updateHistory, replaceHistory and
 * removeHistoryFromAllCategories walk every category so one entry stays consistent wherever it
 * appears, while a separate global history list backs date lookups and the available-id check.
 */
package com.ixrenia.notebook.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.model.Category;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.User;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CategoryHistoryStore {
    private static final String TAG = "CategoryDataManager";
    /**
     * Per-category keys are userId + "_" + categoryId + one of these suffixes.
     */
    private static final String hiddenHistoryIdsSuffix = "_hidden_ghost_history_ids";
    private static final String historyListSuffix = "_history_list";
    private static CategoryHistoryStore instance = null;

    /**
     * In-memory only: ids added by skipCategoryId are never written to MMKV, so they last only as
     * long as this instance. isAvailableCategoryId rejects every id held here.
     */
    private final Set<String> skippedCategoryIds = Collections.synchronizedSet(new HashSet<>());

    private CategoryHistoryStore() {
    }

    /**
     * Returns null, not an empty list, when there is no user, no category id, nothing stored, or
     * JSON that cannot be parsed; callers treat null as nothing hidden.
     */
    private List<String> getHiddenHistoryIds(String categoryId) {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId) || TextUtils.isEmpty(categoryId)) {
            return null;
        }

        String json = MMKV.defaultMMKV().decodeString(user.userId + "_" + categoryId + hiddenHistoryIdsSuffix);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the instance on the first call and returns that same one after that.
     */
    public static CategoryHistoryStore getInstance() {
        if (instance == null) {
            instance = new CategoryHistoryStore();
        }

        return instance;
    }

    /**
     * Prefers the in-memory GlobalState list and returns that same object, so changes made to the
     * result also change it. Only an absent or empty cache falls back to the stored key.
     */
    private List<History> loadAllHistory() {
        if (GlobalState.historyList != null && !GlobalState.historyList.isEmpty()) {
            return GlobalState.historyList;
        }

        String json = MMKV.defaultMMKV().decodeString("history_file");
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<History>>() {
            }.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private List<History> loadCategoryHistory(String categoryId) {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId) || TextUtils.isEmpty(categoryId)) {
            return null;
        }

        // Unlike getHiddenHistoryIds, there is no empty check here; a missing key goes on to Gson
        // and ends as null.
        String json = MMKV.defaultMMKV().decodeString(user.userId + "_" + categoryId + historyListSuffix);
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<History>>() {
            }.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean hasHistory() {
        List<History> histories = loadAllHistory();
        return histories != null && !histories.isEmpty();
    }

    private void saveHiddenHistoryIds(String categoryId, List<String> hiddenHistoryIds) {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId) || TextUtils.isEmpty(categoryId)) {
            return;
        }

        Gson gson = new Gson();
        String json = gson.toJson(hiddenHistoryIds);
        MMKV.defaultMMKV().encode(user.userId + "_" + categoryId + hiddenHistoryIdsSuffix, json);
    }

    private void sortByDateDesc(List<History> histories) {
        if (histories == null || histories.size() <= 1) {
            return;
        }

        // Sorts in place, newest first, by parsing date as a long. A null or unparsable date
        // counts as 0, so dates "200", "abc", "100" end up as "200", "100", "abc".
        Collections.sort(histories, new Comparator<History>() {
            @Override
            public int compare(History left, History right) {
                long leftTime = 0;
                long rightTime = 0;
                try {
                    leftTime = left != null && left.date != null ? Long.parseLong(left.date) : 0;
                } catch (Exception ignored) {
                }
                try {
                    rightTime = right != null && right.date != null ? Long.parseLong(right.date) : 0;
                } catch (Exception ignored) {
                }
                // The arguments are swapped to get descending order.
                return Long.compare(rightTime, leftTime);
            }
        });
    }

    /**
     * Copies title, updateTime and setTop from the given entry onto every stored entry with the
     * same date in every category, leaving their other fields as they were. Only categories that
     * changed are saved, and the result is true if at least one was.
     */
    public boolean updateHistory(History history) {
        if (history == null || TextUtils.isEmpty(history.date)) {
            return false;
        }

        List<Category> categories = getCategories();
        if (categories == null || categories.isEmpty()) {
            return false;
        }

        boolean updated = false;
        for (Category category : categories) {
            if (category == null || TextUtils.isEmpty(category.categoryId)) {
                continue;
            }

            List<History> categoryHistoryList = loadCategoryHistory(category.categoryId);
            if (categoryHistoryList == null || categoryHistoryList.isEmpty()) {
                continue;
            }

            boolean replaced = false;
            // There is no break, so duplicate dates within one list are all updated.
            for (int i = 0; i < categoryHistoryList.size(); i++) {
                History categoryHistory = categoryHistoryList.get(i);
                if (categoryHistory == null || !history.date.equals(categoryHistory.date)) {
                    continue;
                }

                categoryHistory.title = history.title;
                categoryHistory.updateTime = history.updateTime;
                categoryHistory.setTop = history.setTop;
                replaced = true;
            }

            if (replaced) {
                saveHistoryList(category.categoryId, categoryHistoryList);
                updated = true;
            }
        }

        return updated;
    }

    /**
     * Refreshes only the title of the first GlobalState entry with the same date. It does so only
     * when the entry is visible in some category, because containsHistoryInAnyCategory goes
     * through getHistoryList and so skips hidden entries.
     */
    public void updateCachedHistory(History history) {
        if (!containsHistoryInAnyCategory(history)) {
            return;
        }

        if (GlobalState.historyList == null || GlobalState.historyList.isEmpty()) {
            return;
        }

        for (History existingHistory : GlobalState.historyList) {
            if (history.date.equals(existingHistory.date)) {
                existingHistory.title = history.title;
                return;
            }
        }
    }

    /**
     * Expects HistoryStore to have a current user. saveCategories ignores empty lists, so this is
     * how the stored category list is emptied.
     */
    public void clearCategoryList() {
        User user = HistoryStore.getInstance().getUser();
        MMKV.defaultMMKV().remove(user.userId + "_category_list");
    }

    /**
     * Removes the whole stored list for the category; its hidden ids are kept.
     */
    public void clearCategoryHistory(String categoryId) {
        User user = HistoryStore.getInstance().getUser();
        MMKV.defaultMMKV().remove(user.userId + "_" + categoryId + historyListSuffix);
    }

    /**
     * Removes only the first entry whose date matches, then writes the list straight back instead
     * of calling saveHistoryList, which ignores empty lists. Removing the last entry therefore
     * stores an empty array. The list is rewritten even when nothing matched.
     */
    public void removeHistory(String categoryId, History history) {
        List<History> historyList = loadCategoryHistory(categoryId);
        if (historyList == null || historyList.isEmpty()) {
            return;
        }

        for (int i = 0; i < historyList.size(); i++) {
            History existingHistory = historyList.get(i);
            if (existingHistory != null && history != null && !TextUtils.isEmpty(existingHistory.date) && existingHistory.date.equals(history.date)) {
                historyList.remove(i);
                break;
            }
        }

        User user = HistoryStore.getInstance().getUser();
        Gson gson = new Gson();
        String json = gson.toJson(historyList);
        MMKV.defaultMMKV().encode(user.userId + "_" + categoryId + historyListSuffix, json);
    }

    public void removeHistoryFromAllCategories(History history) {
        if (history == null || history.date == null) {
            return;
        }

        List<Category> categories = getCategories();
        if (categories == null || categories.isEmpty()) {
            return;
        }

        // Each category is loaded and rewritten separately through removeHistory.
        for (Category category : categories) {
            if (category == null || category.categoryId == null) {
                continue;
            }

            removeHistory(category.categoryId, history);
        }
    }

    /**
     * Searches the global list from loadAllHistory, not the per-category lists.
     */
    public History findHistoryByDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }

        List<History> histories = loadAllHistory();
        if (histories == null || histories.isEmpty()) {
            return null;
        }

        for (History history : histories) {
            if (history != null && date.equals(history.date)) {
                return history;
            }
        }
        return null;
    }

    /**
     * Returns null when nothing is stored or the JSON is invalid.
     */
    public List<Category> getCategories() {
        User user = HistoryStore.getInstance().getUser();
        String json = MMKV.defaultMMKV().decodeString(user.userId + "_category_list");
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Category>>() {
            }.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public List<History> getHistoryList(String categoryId) {
        List<History> histories = loadCategoryHistory(categoryId);
        if (histories == null) {
            return null;
        }

        // Entries without a date cannot match a hidden id, so they are always kept. With no hidden
        // ids, the loaded list itself is sorted and returned.
        List<String> hiddenHistoryIds = getHiddenHistoryIds(categoryId);
        if (hiddenHistoryIds != null && !hiddenHistoryIds.isEmpty()) {
            List<History> filteredHistories = new ArrayList<>();
            for (History history : histories) {
                if (history == null || TextUtils.isEmpty(history.date) || !hiddenHistoryIds.contains(history.date)) {
                    filteredHistories.add(history);
                }
            }
            histories = filteredHistories;
        }

        sortByDateDesc(histories);

        return histories;
    }


    public boolean hasCategories() {
        List<Category> categories = getCategories();
        return categories != null && !categories.isEmpty();
    }


    /**
     * Uses the filtered view, so an entry hidden in a category counts as absent there.
     */
    public boolean containsHistoryInAnyCategory(History history) {
        List<Category> categories = getCategories();
        if (categories == null || categories.isEmpty()) {
            return false;
        }

        for (Category category : categories) {
            if (categoryContainsHistory(category.categoryId, history)) {
                return true;
            }
        }

        return false;
    }


    public boolean categoryContainsHistory(String categoryId, History history) {
        List<History> categoryHistoryList = getHistoryList(categoryId);
        if (categoryHistoryList == null || categoryHistoryList.isEmpty()) {
            return false;
        }

        for (History categoryHistory : categoryHistoryList) {
            if (categoryHistory != null && categoryHistory.date != null && categoryHistory.date.equals(history.date)) {
                return true;
            }
        }
        return false;
    }


    public void hideHistory(String categoryId, String historyId) {
        if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(historyId)) {
            return;
        }

        List<String> hiddenHistoryIds = getHiddenHistoryIds(categoryId);
        if (hiddenHistoryIds == null) {
            hiddenHistoryIds = new ArrayList<>();
        }

        // Writes only when the id is new, so hiding the same entry twice stores one copy.
        if (!hiddenHistoryIds.contains(historyId)) {
            hiddenHistoryIds.add(historyId);
            saveHiddenHistoryIds(categoryId, hiddenHistoryIds);
        }
    }

    /**
     * True only when the id is non-empty, not skipped, equal to no entry's date in the global
     * history, and that global history is non-empty. For example, with no history at all, every id
     * is unavailable.
     */
    public boolean isAvailableCategoryId(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            return false;
        }

        if (skippedCategoryIds.contains(categoryId)) {
            return false;
        }

        return findHistoryByDate(categoryId) == null && hasHistory();
    }

    public boolean isHiddenHistory(String categoryId, String historyId) {
        if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(historyId)) {
            return false;
        }

        List<String> hiddenHistoryIds = getHiddenHistoryIds(categoryId);
        return hiddenHistoryIds != null && hiddenHistoryIds.contains(historyId);
    }

    public void skipCategoryId(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        skippedCategoryIds.add(categoryId);
    }

    /**
     * In each category, every entry dated historyDate is dropped and replaceHistory takes the
     * place of the first one, unless another entry already carries replaceHistory's date. For
     * dates [A, B], replacing A with an entry dated C gives [C, B] before sorting, while replacing
     * A with one dated B gives just [B], so no date appears twice. Only categories that held
     * historyDate are saved, and the result is true if any was.
     */
    public boolean replaceHistory(String historyDate, History replaceHistory) {
        if (TextUtils.isEmpty(historyDate) || replaceHistory == null || TextUtils.isEmpty(replaceHistory.date)) {
            return false;
        }

        List<Category> categories = getCategories();
        if (categories == null || categories.isEmpty()) {
            return false;
        }

        boolean replaced = false;
        for (Category category : categories) {
            if (category == null || TextUtils.isEmpty(category.categoryId)) {
                continue;
            }

            List<History> categoryHistoryList = loadCategoryHistory(category.categoryId);
            if (categoryHistoryList == null || categoryHistoryList.isEmpty()) {
                continue;
            }

            List<History> newHistories = new ArrayList<>();
            boolean targetExists = false;
            boolean containsTarget = false;
            // First pass: does some entry other than the one being replaced already use the new
            // date?
            for (History history : categoryHistoryList) {
                if (history != null && !TextUtils.isEmpty(history.date) && replaceHistory.date.equals(history.date)
                        && !historyDate.equals(history.date)) {
                    targetExists = true;
                    break;
                }
            }

            for (History history : categoryHistoryList) {
                if (history == null || TextUtils.isEmpty(history.date)) {
                    newHistories.add(history);
                    continue;
                }

                if (historyDate.equals(history.date)) {
                    containsTarget = true;
                    if (!targetExists) {
                        newHistories.add(replaceHistory);
                        targetExists = true;
                    }
                    continue;
                }

                newHistories.add(history);
            }

            if (containsTarget) {
                saveHistoryList(category.categoryId, newHistories);
                replaced = true;
            }
        }

        return replaced;
    }

    /**
     * The remote list decides which dates remain, and entries found only locally are dropped. For
     * each remote date, the local object is kept when one exists, and GlobalState wins over the
     * stored category copy because it is put into the map later. Remote entries hidden in this
     * category are skipped, and a repeated remote date is kept once.
     */
    public void mergeHistoryList(String categoryId, List<History> mergedHistories) {
        if (TextUtils.isEmpty(categoryId) || mergedHistories == null) {
            return;
        }

        Map<String, History> localHistoryMap = new LinkedHashMap<>();
        List<History> localHistoryList = loadCategoryHistory(categoryId);
        if (localHistoryList != null) {
            for (History history : localHistoryList) {
                if (history != null && !TextUtils.isEmpty(history.date)) {
                    localHistoryMap.put(history.date, history);
                }
            }
        }

        if (GlobalState.historyList != null) {
            for (History history : GlobalState.historyList) {
                if (history != null && !TextUtils.isEmpty(history.date)) {
                    localHistoryMap.put(history.date, history);
                }
            }
        }

        Map<String, History> mergedHistoryMap = new LinkedHashMap<>();
        for (History remoteHistory : mergedHistories) {
            if (remoteHistory == null || TextUtils.isEmpty(remoteHistory.date) || isHiddenHistory(categoryId, remoteHistory.date)) {
                continue;
            }

            History localHistory = localHistoryMap.get(remoteHistory.date);
            mergedHistoryMap.put(remoteHistory.date, localHistory != null ? localHistory : remoteHistory);
        }

        // saveHistoryList ignores empty lists, so an empty merge removes the key instead of
        // leaving the old list behind.
        if (mergedHistoryMap.isEmpty()) {
            clearCategoryHistory(categoryId);
            return;
        }

        saveHistoryList(categoryId, new ArrayList<>(mergedHistoryMap.values()));
    }

    /**
     * Null or empty input is ignored, so this cannot clear the list; clearCategoryList does that.
     */
    public void saveCategories(List<Category> categories) {
        if (categories == null || categories.isEmpty()) {
            return;
        }

        User user = HistoryStore.getInstance().getUser();
        Gson gson = new Gson();
        String json = gson.toJson(categories);

        MMKV.defaultMMKV().encode(user.userId + "_category_list", json);
    }

    /**
     * 添加历史记录到分类
     */
    public void addHistory(String categoryId, History history) {
        // A missing list starts fresh; otherwise only the first entry with the same date is
        // removed before the new one is appended.
        List<History> historyList = loadCategoryHistory(categoryId);
        if (historyList == null || historyList.isEmpty()) {
            historyList = new ArrayList<>();
        } else {
            // 删除重复的 history
            for (int i = 0; i < historyList.size(); i++) {
                History existingHistory = historyList.get(i);
                if (existingHistory != null && history != null && !TextUtils.isEmpty(existingHistory.date) && existingHistory.date.equals(history.date)) {
                    historyList.remove(i);
                    break;
                }
            }
        }

        // The new entry is appended even when null, then the list is sorted newest first before
        // saving.
        historyList.add(history);
        sortByDateDesc(historyList);

        User user = HistoryStore.getInstance().getUser();
        Gson gson = new Gson();
        String json = gson.toJson(historyList);

        MMKV.defaultMMKV().encode(user.userId + "_" + categoryId + historyListSuffix, json);
    }

    /**
     * Sorts the caller's list in place before saving. Null or empty lists are ignored and leave
     * the stored list untouched.
     */
    public void saveHistoryList(String categoryId, List<History> historyList) {
        if (historyList == null || historyList.isEmpty()) {
            return;
        }

        sortByDateDesc(historyList);

        User user = HistoryStore.getInstance().getUser();
        Gson gson = new Gson();
        String json = gson.toJson(historyList);

        MMKV.defaultMMKV().encode(user.userId + "_" + categoryId + historyListSuffix, json);
    }
}
