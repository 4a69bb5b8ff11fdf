package com.ixrenia.stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The waste basket: the user's deleted notes. An unpaid user sees and restores only notes deleted
 * in the last day (older ones are the VIP part); restoring bumps updateTime so the next sync
 * brings the note back, and deleting for good leaves a tombstone without the body.
 */
final class WasteBasketEndpoints {

    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private WasteBasketEndpoints() {
    }

    static void register(StubServer server) {
        server.route("getWasteBasketHistory", params -> {
            List<HistoryEndpoints.Note> result = new ArrayList<>();
            for (HistoryEndpoints.Note note : waste(server, params)) {
                if (visible(server, params, note)) {
                    result.add(note);
                }
            }
            result.sort((a, b) -> Long.compare(b.deletedAt, a.deletedAt));
            return StubServer.ok(result);
        });
        server.route("recoverOrDeleteWasteHistory", params -> {
            List<Map<String, String>> items = Params.json(params, "wasteBasketList",
                    new TypeToken<List<Map<String, String>>>() { }.getType());
            int status = Params.num(params, "status", 0);
            Map<String, HistoryEndpoints.Note> notes = server.history.notes(params.get("userId"));
            List<String> done = new ArrayList<>();
            for (Map<String, String> item : items == null ? new ArrayList<Map<String, String>>() : items) {
                HistoryEndpoints.Note note = notes.get(item.get("historyId"));
                if (note == null || note.deleted == 0 || note.purged) {
                    continue;
                }
                if (status == 2 && visible(server, params, note)) {
                    note.deleted = 0;
                } else if (status == 3) {
                    purge(note);
                } else {
                    continue;
                }
                note.updateTime = String.valueOf(System.currentTimeMillis());
                done.add(note.date);
            }
            return done.isEmpty() ? StubServer.fail("操作失败") : StubServer.ok(done);
        });
        server.route("clearWasteBasketHistory", params -> {
            for (HistoryEndpoints.Note note : waste(server, params)) {
                purge(note);
                note.updateTime = String.valueOf(System.currentTimeMillis());
            }
            return StubServer.ok(true);
        });
        server.route("chargeHasWasteOneDayAgoHistory", params -> {
            for (HistoryEndpoints.Note note : waste(server, params)) {
                if (System.currentTimeMillis() - note.deletedAt > DAY_MS) {
                    return StubServer.ok(true);
                }
            }
            return StubServer.ok(false);
        });
    }

    private static List<HistoryEndpoints.Note> waste(StubServer server, Map<String, String> params) {
        List<HistoryEndpoints.Note> result = new ArrayList<>();
        for (HistoryEndpoints.Note note : server.history.notes(params.get("userId")).values()) {
            if (note.deleted == 1 && !note.purged) {
                result.add(note);
            }
        }
        return result;
    }

    private static boolean visible(StubServer server, Map<String, String> params, HistoryEndpoints.Note note) {
        return server.users.isPaid(params.get("userId")) || System.currentTimeMillis() - note.deletedAt <= DAY_MS;
    }

    private static void purge(HistoryEndpoints.Note note) {
        note.purged = true;
        note.word = null;
    }
}
