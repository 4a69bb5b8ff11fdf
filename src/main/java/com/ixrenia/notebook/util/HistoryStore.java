/*
 * Persists the notebook's history list, per-entry body text, user, notices, update statuses and
 * timing values in the default MMKV store, and mirrors the history list into a PlutoFileCache disk
 * entry named "history". The list is stored as a JSON array under "history_file", and each entry's
 * body is stored under the key date + "_content", so an entry's date string is what links it to
 * its body. An in-memory histories field caches the last list that was parsed or saved.
 * getHistoryList hands out copies of that cache, while saveHistoryList and saveHistoryFile replace
 * or clear it under the shared lock before they write both stores and schedule a widget refresh.
 * migrateData copies user, history, history time and meet time from older storage into MMKV, and
 * the "HasMigrateData" flag stops it from running twice.
 */
package com.ixrenia.notebook.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.HistoryTime;
import com.ixrenia.notebook.model.Notice;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.widget.WidgetRefreshManager;
import com.ixrenia.pluto.util.LogUtils;
import com.ixrenia.pluto.util.PlutoFileCache;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * History 数据存储层：负责将 history_file / 正文等本地持久化集中管理。
 */
public class HistoryStore {

    /**
     * Cache of the history list. When it is null or empty, the next getHistoryList reads storage
     * again. saveHistoryList and getHistoryList set it, and saveHistoryFile and clearAllData clear
     * it.
     */
    private List<History> histories;
    private Gson gson;
    private static HistoryStore instance;

    /**
     * Checked only by canAddTopHistory. Once three entries have setTop above zero, it reports that
     * no more can be pinned.
     */
    private static final int MAX_TOP_COUNT = 3;
    /**
     * Monitor for content and history-list writes, so the cache field and both stored copies
     * change together. getLock hands it to outside code.
     */
    private final Object lock = new Object();
    private HistoryStore(){
        gson = new Gson();
    }

    /**
     * migrateData calls this last, so the flag is set only after every migration step has
     * returned.
     */
    private boolean markMigrated() {

        return MMKV.defaultMMKV().encode("HasMigrateData",true);
    }

    /**
     * 在给定历史列表中按日期字符串查找条目。
     */
    @Nullable
    private History findHistory(@Nullable List<History> list, @NonNull String date) {
        if (list == null) return null;
        for (History history : list) {
            // Null entries are skipped. Dates are compared by exact string equality, and the first
            // match wins.
            if (history != null && date.equals(history.date)) {
                return history;
            }
        }
        return null;
    }

    /**
     * Reads MMKV directly and bypasses the cache. Returns null when the value is missing or empty
     * or when the JSON fails to parse.
     */
    private List<History> readHistoryList(){
        String fileContents = MMKV.defaultMMKV().decodeString("history_file");
        if (!TextUtils.isEmpty(fileContents)){
            List<History> histories = null;
            try {
                histories = new Gson().fromJson(fileContents,new TypeToken<List<History>>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return histories;
        }else{
            return null;
        }
    }

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static HistoryStore getInstance(){
        if(instance==null){
            instance=new HistoryStore();
        }
        return instance;
    }

    private boolean hasMigrated(){
        return MMKV.defaultMMKV().decodeBool("HasMigrateData",false);
    }

    /**
     * 更新 history 的日期（同时迁移内容与重新排序）
     */
    public void updateHistoryDate(String oldDate, String currentDate){
        // Empty or null dates make the call a no-op.
        if (TextUtils.isEmpty(oldDate) || TextUtils.isEmpty(currentDate)){
            return;
        }
        List<History> histories = getHistoryList();
        // The list is a fresh ArrayList, but its History objects are the cached ones, so renaming
        // the first match also changes the cached entry. Its body is saved again under the new
        // date's key.
        for (History history : histories) {
            if (history.date.equals(oldDate)){
                String content = getContent(oldDate);
                history.date = currentDate;
                saveContent(currentDate,content);
                break;
            }
        }

        try {
            Collections.sort(histories, new Comparator<History>() {

                @Override
                public int compare(History o1, History o2) {
                    // Dates are parsed as longs and sorted newest first, e.g. "1700" comes before
                    // "1600". A non-numeric date throws NumberFormatException, which the catch
                    // absorbs, and then nothing is saved.
                    return Long.compare(Long.parseLong(o2.date),Long.parseLong(o1.date));
                }
            });

            saveHistoryList(histories);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void removeContent(String date){
        // Unlike saveContent, this takes no lock and schedules no widget refresh.
        MMKV.defaultMMKV().remove(date+"_content");
    }

    public void saveContent(String date,String content){
        synchronized (lock){
            MMKV.defaultMMKV().encode(date+"_content", content);
            WidgetRefreshManager.scheduleRefresh();
        }
    }

    /**
     * 保存历史文件（存的是 json 字符串）
     */
    public void saveHistoryFile(String data) throws Exception{
        // The raw JSON is stored without being parsed, so the cache is dropped and the next
        // getHistoryList reparses it from MMKV.
        synchronized (lock) {
            this.histories = null;
            MMKV.defaultMMKV().encode("history_file", data);
            PlutoFileCache.getInstance().setDiskCache("history", data);
            WidgetRefreshManager.scheduleRefresh();
        }
    }

    /**
     * 保存历史列表
     * @param histories
     * @throws Exception
     */
    public void saveHistoryList(List<History> histories) throws Exception {
        synchronized (lock) {
            // The given list itself becomes the cache. It is serialized once, and the same string
            // goes to both MMKV and the disk cache.
            this.histories = histories;
            String data = gson.toJson(histories);
            MMKV.defaultMMKV().encode("history_file", data);
            PlutoFileCache.getInstance().setDiskCache("history", data);
            WidgetRefreshManager.scheduleRefresh();
        }
    }


    public void saveHistoryTime(HistoryTime historyTime) {
        MMKV.defaultMMKV().encode("history_time",gson.toJson(historyTime));
    }

    public void saveMeetTime(String meetTime) {
        // A null or empty value becomes the current epoch milliseconds as a decimal string.
        if (TextUtils.isEmpty(meetTime)){
            meetTime = String.valueOf(System.currentTimeMillis());
        }
        MMKV.defaultMMKV().encode("meetTime",meetTime);
    }

    public void addNotice(Notice notice){
        List<Notice> list = getNoticeList();
        if (list == null){
            list = new ArrayList<>();
        }
        // If a notice with the same noticeId is already stored, nothing is written.
        boolean has = false;
        for (Notice notice1 : list) {
            if (notice1.noticeId.equals(notice.noticeId)){
                has = true;
            }
        }
        if (!has){
            list.add(notice);
            // Adding a notice also prunes the stored list: only notices whose expiredTime, read as
            // epoch milliseconds, is still in the future are kept. For example, an expiredTime of
            // "0" is dropped at once. A non-numeric expiredTime throws to the caller.
            List<Notice> validList = new ArrayList<>();
            for (Notice notice1 : list) {
                if (Long.parseLong(notice1.expiredTime)>System.currentTimeMillis()){
                    validList.add(notice1);
                }
            }
            MMKV.defaultMMKV().encode("notice_list",new Gson().toJson(validList));
        }
    }


    public void addUpdateStatus(String status){
        List<String> statuses = getUpdateStatus();
        // Keeps "UpdateStatus" free of duplicates: a status is appended and written only when no
        // equal string is already stored.
        if (statuses == null || statuses.isEmpty()){
            statuses = new ArrayList<>();
            statuses.add(status);
            MMKV.defaultMMKV().encode("UpdateStatus",new Gson().toJson(statuses));
        }else{
            boolean has = false;
            for (String status1 : statuses) {
                if (status.equals(status1)){
                    has = true;
                    break;
                }
            }
            if (!has){
                statuses.add(status);
                MMKV.defaultMMKV().encode("UpdateStatus",new Gson().toJson(statuses));
            }
        }
    }

    public void saveUser(User user) {
        MMKV.defaultMMKV().encode("user",gson.toJson(user));
    }

    /**
     * 将历史记录中的正文拆分为单独保存的内容，并保存历史列表
     */
    public void splitLongHistories(List<History> histories) {
        if (histories == null || histories.isEmpty()) {
            return;
        }

        boolean needsSave = false;
        // Entries with no inline word, or whose date already has a non-empty stored body, are left
        // alone. Every other entry has its word moved into the content key and then cleared; for
        // example, word "abc" with no content key is saved as content and word becomes "".
        for (History history : histories) {
            // 已有单独保存正文的记录跳过
            if (TextUtils.isEmpty(history.word)
                    || hasContent(history) && !TextUtils.isEmpty(getContent(history.date))) {
                continue;
            }
            needsSave = true;
            saveContent(history.date,history.word);
            history.word = "";
        }

        // Saves only when at least one entry was split, and the passed list then becomes the
        // cache.
        if (needsSave) {
            try {
                LogUtils.info("FAST_HISTORY","存在为分割的历史记录,分割保存");
                saveHistoryList(histories);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void setHistoryTop(History history) {
        List<History> histories = getHistoryList();
        if (histories == null || histories.isEmpty()) return;
        // Copies setTop onto every entry with the same date. MAX_TOP_COUNT is not checked here.
        for (int i = 0; i < histories.size(); i++) {
            if (history.date.equals(histories.get(i).date)){
                histories.get(i).setTop = history.setTop;
            }
        }
        try {
            saveHistoryList(histories);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }


    public void clearHistoryTop(History history) {
        List<History> histories = getHistoryList();
        if (histories == null || histories.isEmpty()) return;
        for (int i = 0; i < histories.size(); i++) {
            if (history.date.equals(histories.get(i).date)){
                // Zero means unpinned, because canAddTopHistory counts only values above zero.
                histories.get(i).setTop = 0l;
            }
        }
        try {
            saveHistoryList(histories);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }


    public void clearUpdateStatus(){
        // getUpdateStatus treats this empty string as no list and returns null.
        MMKV.defaultMMKV().encode("UpdateStatus","");
    }

    /**
     * 判断该记录是否有单独保存的正文
     */
    public boolean hasContent(History history){
        if(history!=null) {
            String key = history.date + "_content";
            // Only checks that the key exists, so an empty stored body still counts. For that
            // reason splitLongHistories also checks getContent.
            return MMKV.defaultMMKV().containsKey(key);
        }else{
            return false;
        }
    }

    /**
     * 清除所有数据
     */
    public void clearAllData() {
        try {
            // The steps run in order inside one try, so any exception skips the remaining steps
            // and is only printed.
            PreviewHistorySaver.getInstance().clearAll();
            // 清空用户相关缓存在清除所有数据之前，user 必须有值，这样才能取到 userId。
            User user = getUser();
            if (user != null) {
                WidgetRefreshManager.onLogout(user.userId);
            }

            OssCredentialProvider.getInstance().invalidateAll();
            // The stored list is read before "history_file" is blanked, so the body keys that need
            // deleting can still be found.
            List<History> list = readHistoryList();
            if (list!=null && !list.isEmpty()){
                for (History history : list) {
                    if (hasContent(history)){
                        removeContent(history.date);
                    }
                }
            }

            // These keys are overwritten with empty strings rather than removed, and the getters
            // treat empty as absent. getUser then falls back to UserCache's default user.
            MMKV.defaultMMKV().encode("user","");
            MMKV.defaultMMKV().encode("history_file","");
            MMKV.defaultMMKV().encode("notice_list","");
            MMKV.defaultMMKV().remove("main_page_long_click");

            PlutoFileCache.getInstance().setDiskCache("history","");
            PlutoFileCache.getInstance().setDiskCache("defaultuser","");

            // Drops the cache so getHistoryList does not keep returning the deleted list.
            this.histories=null;

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据笔记日期和分区查询单条笔记的元数据。
     * 查询顺序：分区缓存 → 全局缓存 → 主历史列表。
     *
     * @param historyId 笔记日期
     * @param categoryId 分区 ID，为 null 时跳过分区缓存
     * @return 转换后的笔记记录，未找到时返回 null
     */
    @Nullable
    public History findMetaData(@NonNull String historyId, @Nullable String categoryId) {
        if (TextUtils.isEmpty(historyId)) {
            return null;
        }
        try {
            // 1. 尝试分区缓存
            if (!TextUtils.isEmpty(categoryId)) {
                List<History> categoryList = CategoryHistoryStore.getInstance()
                        .getHistoryList(categoryId);
                History historyInfo = findHistory(categoryList, historyId);
                if (historyInfo != null) {
                    return HistoryConverter.copy(historyInfo);
                }
            }

            // 2. 尝试全局缓存
            List<History> globalList = GlobalState.historyList;
            History historyInfo = findHistory(globalList, historyId);
            if (historyInfo == null) {
                // 3. 兜底：查询主历史列表
                historyInfo= findHistory(getHistoryList(), historyId);
            }
            if(historyInfo!=null){
                return HistoryConverter.copy(historyInfo);
            }else{
                return null;
            }
        } catch (Exception e) {
            // Any exception during the lookups is logged and turned into a null result.
            LogUtils.error("HISTORY_METADATA",
                    "查询笔记元数据失败 historyId=" + historyId + ", error=" + e.getMessage());
            return null;
        }
    }


    public List<History> getHistoryList(){
        // When the cache holds entries, a new list over the same History objects is returned.
        // Otherwise MMKV is tried first and the "history" disk cache second. A non-empty result
        // becomes the cache and is returned as is; the result may also be null or empty.
        if (histories!=null && !histories.isEmpty()){
            return new ArrayList<>(histories);
        }else{
            List<History> list = readHistoryList();
            if (list == null || list.isEmpty()){
                String data = PlutoFileCache.getInstance().getDiskCache("history");
                if (!TextUtils.isEmpty(data)){
                    try {
                        list = new Gson().fromJson(data,new TypeToken<List<History>>(){}.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (list!=null && !list.isEmpty()) {
                this.histories = list;
            }
            return list;
        }
    }
    public String getContent(String date){
        // A missing body yields "".
        return MMKV.defaultMMKV().decodeString(date+"_content","");
    }

    public int getContentLength(String date){
        String contents = HistoryStore.getInstance().getContent(date);
        if (!TextUtils.isEmpty(contents)){
            // Counts characters after stripping HTML and removing newlines and spaces only. For
            // example, stripped text of "a b\n" counts as 2, while tabs and other whitespace still
            // count.
            contents = HtmlUtils.stripHtml(contents);
            contents = contents.replace("\n","").replace(" ","");
            return contents.length();
        }
        return 0;
    }

    public Object getLock(){
        // The same monitor that saveContent, saveHistoryFile and saveHistoryList hold.
        return lock;
    }

    public HistoryTime getHistoryTime() {
        String timeStr = MMKV.defaultMMKV().decodeString("history_time");
        // Returns null when the value is absent or fails to parse.
        if (!TextUtils.isEmpty(timeStr)){
            try {
                return gson.fromJson(timeStr,HistoryTime.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }else{
            return null;
        }
    }

    public String getMeetTime() {
        return MMKV.defaultMMKV().decodeString("meetTime");
    }

    /**
     * 同步历史记录列表
     * @return
     */
    public List<History> syncHistoryList() {
        try {
            // Reconciles the two stored copies. If both hold a non-empty list, they are merged by
            // HistoryMerger with the disk list passed first, and the result is saved everywhere.
            // If only MMKV has data, it is copied to the disk cache. If only the disk list has
            // data, it is returned without being written to MMKV.
            String json = PlutoFileCache.getInstance().getDiskCache("history");
            List<History> list;
            if (!TextUtils.isEmpty(json)){
                list = new Gson().fromJson(json,new TypeToken<List<History>>(){}.getType());
                if (list!=null && !list.isEmpty()){
                    List<History> list1 = readHistoryList();
                    if (list1!=null && !list1.isEmpty()){
                        list = HistoryMerger.mergeHistories(list,list1);
                        HistoryStore.getInstance().saveHistoryList(list);
                    }
                }else{
                    list = readHistoryList();
                }
            }else{
                list = readHistoryList();
                if (list!=null && !list.isEmpty()){
                    try {
                        PlutoFileCache.getInstance().setDiskCache("history",gson.toJson(list));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception: the MMKV list is returned and mirrored into the disk
        // cache.
        List<History> list = readHistoryList();
        if (list!=null && !list.isEmpty()){
            try {
                PlutoFileCache.getInstance().setDiskCache("history",gson.toJson(list));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return list;
    }

    public List<Notice> getNoticeList(){
        String json = MMKV.defaultMMKV().decodeString("notice_list");
        if (!TextUtils.isEmpty(json)){
            // A malformed value throws Gson's exception to the caller.
            return new Gson().fromJson(json,new TypeToken<List<Notice>>(){}.getType());
        }
        return null;
    }

    public Notice findNewNotice(List<Notice> noticeslist) {

        List<Notice> list = getNoticeList();
        // With no stored notices, the first incoming notice is returned, so noticeslist must then
        // be non-empty. Otherwise the first incoming notice whose noticeId is not stored is
        // returned, or null if all are known.
        if (list == null || list.isEmpty()){
            return noticeslist.get(0);
        }else {
            for (Notice notice : noticeslist) {
                boolean has = false;
                for (Notice notice1 : list) {
                    if (notice.noticeId.equals(notice1.noticeId)) {
                        has = true;
                    }
                }
                if (!has) {
                    return notice;
                }
            }
        }
        return null;
    }


    public List<String> getUpdateStatus(){
        String json = MMKV.defaultMMKV().decodeString("UpdateStatus");
        if (!TextUtils.isEmpty(json)){
            return new Gson().fromJson(json,new TypeToken<List<String>>(){}.getType());
        }
        return null;
    }

    public User getUser() {
        String userStr = MMKV.defaultMMKV().decodeString("user");
        // An empty value falls back to the default user. A parse failure returns null without that
        // fallback.
        if (!TextUtils.isEmpty(userStr)){
            try {
                return gson.fromJson(userStr,User.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }else{
            return UserCache.getDefaultUser();
        }
    }


    /**
     * 判断是否可以添加置顶历史记录
     * @return
     */
    public boolean canAddTopHistory(){
        List<History> list = getHistoryList();
        // An empty history allows pinning. For example, with two entries whose setTop is above
        // zero, 2 < 3 gives true.
        if (list == null || list.isEmpty()){
            return true;
        }
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).setTop > 0){
                count ++;
            }
        }
        return count < MAX_TOP_COUNT;
    }

    /**
     * 迁移数据
     */
    public void migrateData(Context context){
        // markMigrated runs only after all four steps return. migrateUser and migrateHistoryTime
        // do not catch exceptions, so an exception from either leaves the flag unset and the
        // migration runs again next time.
        if (!hasMigrated()){
            migrateUser(context);

            migrateHistory();

            migrateHistoryTime();

            migrateMeetTime();

            markMigrated();
        }
    }
    /**
     * 迁移历史记录列表
     */
    public void migrateHistory(){
        try {
            String json = PlutoFileCache.getInstance().getDiskCache("history");
            // A missing or empty disk entry parses to null, which sends control to
            // syncHistoryList. A non-empty disk list is merged with any MMKV list and saved to
            // both stores.
            List<History> list = new Gson().fromJson(json,new TypeToken<List<History>>(){}.getType());
            if(list!=null && !list.isEmpty()){
                List<History> list1 = readHistoryList();
                if (list1 !=null && !list1.isEmpty()){
                    list = HistoryMerger.mergeHistories(list,list1);
                }
                saveHistoryList(list);
            }else{
                HistoryStore.getInstance().syncHistoryList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 迁移 HistoryTime 到 MMKV
     */
    public void migrateHistoryTime() {
        HistoryTime time = HistoryTimeProvider.getHistoryTime();
        // Nothing is written when HistoryTimeProvider returns null.
        if (time != null){
            saveHistoryTime(time);
        }
    }

    public void migrateMeetTime(){
        String meetTimeStr = PlutoFileCache.getInstance().getDiskCache("meetTime");
        long now = 0;
        // An existing disk value is copied into MMKV. Otherwise the current time is written to
        // both the disk cache and MMKV, so the two agree.
        if (!TextUtils.isEmpty(meetTimeStr)){
            saveMeetTime(meetTimeStr);
        }else{
            try {
                now = System.currentTimeMillis();
                meetTimeStr = String.valueOf(now);
                PlutoFileCache.getInstance().setDiskCache("meetTime",meetTimeStr);
                saveMeetTime(meetTimeStr);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void migrateUser(Context context) {
        // getUser returns null only when the stored user fails to parse, or when it is empty and
        // there is no default user. Only then is a user migrated.
        if (getUser() == null){
            User user = UserRepository.getInstance(context).getCurrentUser();
            if (user !=null){
                // 首先保存再删除
                saveUser(user);
                UserRepository.getInstance(context).deleteAll();
                // The repository user also becomes the default user if none exists.
                if (UserCache.getDefaultUser() == null){
                    UserCache.saveDefaultUser(context, user);
                }
            }else{
                // The default user is stored in MMKV, and the repository's users are deleted.
                if (UserCache.getDefaultUser() != null){
                    saveUser(UserCache.getDefaultUser());
                    UserRepository.getInstance(context).deleteAll();
                }
            }
        }
    }



}
