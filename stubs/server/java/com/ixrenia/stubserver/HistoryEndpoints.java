package com.ixrenia.stubserver;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Notes (the app's History, keyed per user by date, the note's id) and their sync: the status
 * check that diffs the client's {date, updateTime} list against the server's, upload, body
 * download, delete (to the waste basket), pin, re-keying, and image upload. A note deleted for good
 * or re-keyed stays as a tombstone (deleted=1) so other devices drop their copy on the next sync.
 */
final class HistoryEndpoints {

    /** A note as the app's History reads it; the transient fields stay on the server. */
    static final class Note {
        String word;
        String title;
        String date;
        String updateTime;
        int deleted;
        long setTop;
        transient long deletedAt;
        transient boolean purged;

        /** The note without its body. */
        Note meta() {
            Note meta = new Note();
            meta.title = title;
            meta.date = date;
            meta.updateTime = updateTime;
            meta.deleted = deleted;
            meta.setTop = setTop;
            return meta;
        }
    }

    private static final Type NOTE_LIST = new TypeToken<List<Note>>() { }.getType();
    private final StubServer server;
    private final Map<String, Map<String, Note>> notes = new HashMap<>();
    private final Map<String, Map<String, String>> bindings = new HashMap<>();

    HistoryEndpoints(StubServer server) {
        this.server = server;
        server.route("checkSyncListHistory", this::checkSync);
        server.route("addOrUpdateHistory", params -> {
            List<Note> list = Params.json(params, "updateHistoryList", NOTE_LIST);
            if (list == null || server.users.get(params.get("userId")) == null) {
                return StubServer.fail("参数错误");
            }
            Map<String, Note> mine = notes(params.get("userId"));
            for (Note note : list) {
                Note old = note == null || note.date == null ? null : mine.get(note.date);
                if (note != null && note.date != null && (old == null || !newer(old.updateTime, note.updateTime))) {
                    note.deletedAt = note.deleted == 1 ? System.currentTimeMillis() : 0;
                    mine.put(note.date, note);
                }
            }
            return StubServer.ok(true);
        });
        server.route("getContentHistory", params -> {
            Note note = notes(params.get("userId")).get(params.get("historyId"));
            return note == null || note.purged ? StubServer.fail("记录不存在") : StubServer.ok(note);
        });
        server.route("deleteHistory", params -> {
            Note note = notes(params.get("userId")).get(params.get("createTime"));
            if (note != null && note.deleted == 0) {
                note.deleted = 1;
                note.deletedAt = System.currentTimeMillis();
                note.updateTime = String.valueOf(note.deletedAt);
            }
            return StubServer.ok(true);
        });
        server.route("setTopHistory", params -> {
            Note note = notes(params.get("userId")).get(params.get("historyId"));
            if (note != null) {
                note.setTop = Params.lng(params, "setTopTime", 0);
            }
            return StubServer.ok(note != null);
        });
        server.route("modifyCreateTimeHistory", this::modifyTime);
        server.route("uploadImgHistory", params -> {
            for (String value : params.values()) {
                if (value.startsWith(server.fileUrl("/upload/"))) {
                    return StubServer.ok(value);
                }
            }
            return StubServer.fail("没有上传的文件");
        });
    }

    /** The user's notes by date, tombstones included. */
    Map<String, Note> notes(String userId) {
        return notes.computeIfAbsent(String.valueOf(userId), id -> new TreeMap<>());
    }

    /** The user's note-to-category bindings (historyId to categoryId). */
    Map<String, String> bindings(String userId) {
        return bindings.computeIfAbsent(String.valueOf(userId), id -> new HashMap<>());
    }

    static boolean newer(String a, String b) {
        return Params.toLong(a, 0) > Params.toLong(b, 0);
    }

    /**
     * syncHistoryList: server notes the client lacks (live ones) or has older; downloadStatusList:
     * client notes the server lacks or has older. An unpaid user syncing from more than one device
     * without an unlocked sync invite gets isNeedSynDevicePay instead.
     */
    private Object checkSync(Map<String, String> params) {
        String userId = params.get("userId");
        UserStore.User user = server.users.get(userId);
        List<Note> client = Params.json(params, "uploadStatusList", NOTE_LIST);
        if (user == null || client == null) {
            return StubServer.fail("参数错误");
        }
        List<Note> sync = new ArrayList<>();
        List<Note> download = new ArrayList<>();
        boolean locked = user.devices.size() > 1 && !server.users.isPaid(userId) && !server.invites.unlocked(userId);
        if (!locked) {
            Map<String, Note> known = new HashMap<>();
            for (Note note : client) {
                if (note != null && note.date != null) {
                    known.put(note.date, note);
                }
            }
            Map<String, Note> mine = notes(userId);
            for (Note note : mine.values()) {
                Note theirs = known.get(note.date);
                if (theirs == null ? note.deleted == 0 : newer(note.updateTime, theirs.updateTime)) {
                    sync.add(note.meta());
                }
            }
            for (Note theirs : known.values()) {
                Note note = mine.get(theirs.date);
                if (note == null || newer(theirs.updateTime, note.updateTime)) {
                    Note wanted = new Note();
                    wanted.date = theirs.date;
                    download.add(wanted);
                }
            }
        }
        return StubServer.ok(Params.obj("isNeedSynDevicePay", locked, "syncHistoryList", sync,
                "downloadStatusList", download, "uploadStatusList", new ArrayList<>()));
    }

    /** Moves the note (and its category binding) to the new date, leaving a tombstone at the old. */
    private Object modifyTime(Map<String, String> params) {
        String userId = params.get("userId");
        String from = Params.text(params, "createTime");
        String to = Params.text(params, "modifyTime");
        Map<String, Note> mine = notes(userId);
        if (from == null || Params.toLong(to, -1) < 0) {
            return StubServer.fail("参数错误");
        }
        Note note = mine.get(from);
        Note taken = mine.get(to);
        if (taken != null && taken.deleted == 0) {
            return StubServer.fail("该时间已有记录");
        }
        String now = String.valueOf(System.currentTimeMillis());
        if (note != null && !note.purged) {
            Note tombstone = note.meta();
            tombstone.deleted = 1;
            tombstone.purged = true;
            tombstone.updateTime = now;
            mine.put(from, tombstone);
            note.date = to;
            note.updateTime = now;
            mine.put(to, note);
        }
        String category = bindings(userId).remove(from);
        if (category != null) {
            bindings(userId).put(to, category);
        }
        return StubServer.ok(Params.obj("historyId", from, "modifyTime", to));
    }
}
