package com.ixrenia.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Categories (note folders) per user, in creation order, and the binding of notes to them: a note
 * sits in at most one folder. Deleting a folder keeps its notes.
 */
final class CategoryEndpoints {

    /** A folder as the app's Category reads it. */
    static final class Category {
        Integer id;
        String categoryId;
        String userId;
        String categoryName;
        String categoryPic;
        long createDate;
    }

    private CategoryEndpoints() {
    }

    static void register(StubServer server) {
        Map<String, List<Category>> folders = new HashMap<>();
        int[] nextId = {1};
        server.route("queryListCategory", params -> StubServer.ok(list(folders, params)));
        server.route("addCategory", params -> {
            String name = Params.text(params, "categoryName");
            if (server.users.get(params.get("userId")) == null || Params.blank(name)) {
                return StubServer.fail("分类名称不能为空");
            }
            String categoryId = Params.text(params, "categoryId");
            Category existing = find(folders, params, categoryId);
            if (existing != null) {
                return StubServer.ok(existing);
            }
            Category category = new Category();
            category.id = nextId[0]++;
            category.categoryId = categoryId != null ? categoryId : Params.newId();
            category.userId = params.get("userId");
            category.categoryName = name.trim();
            category.createDate = Params.lng(params, "createDate", System.currentTimeMillis());
            list(folders, params).add(category);
            return StubServer.ok(category);
        });
        server.route("renameCategory", params -> {
            Category category = find(folders, params, params.get("categoryId"));
            String name = Params.text(params, "categoryName");
            if (category == null || Params.blank(name)) {
                return StubServer.fail("分类不存在");
            }
            category.categoryName = name.trim();
            return StubServer.ok(true);
        });
        server.route("updateCategory", params -> {
            Category category = find(folders, params, params.get("categoryId"));
            if (category == null) {
                return StubServer.fail("分类不存在");
            }
            category.categoryPic = Params.text(params, "categoryPic");
            String name = Params.text(params, "categoryName");
            category.categoryName = Params.blank(name) ? category.categoryName : name.trim();
            return StubServer.ok(true);
        });
        server.route("deleteCategory", params -> {
            Category category = find(folders, params, params.get("categoryId"));
            if (category == null) {
                return StubServer.fail("分类不存在");
            }
            list(folders, params).remove(category);
            server.history.bindings(params.get("userId")).values().removeIf(category.categoryId::equals);
            return StubServer.ok(true);
        });
        server.route("addBindCategory", params -> {
            Category category = find(folders, params, params.get("categoryId"));
            String historyId = Params.text(params, "historyId");
            if (category == null || historyId == null) {
                return StubServer.fail("分类不存在");
            }
            server.history.bindings(params.get("userId")).put(historyId, category.categoryId);
            return StubServer.ok(true);
        });
        // Content is the time of the move, which the app needs non-empty.
        server.route("deleteUserHistoryBindCategory", params -> {
            server.history.bindings(params.get("userId")).remove(String.valueOf(params.get("historyId")));
            return StubServer.ok(String.valueOf(System.currentTimeMillis()));
        });
        // Notes the server has not received yet are listed by date alone.
        server.route("queryHistoryListCategory", params -> {
            Category category = find(folders, params, params.get("categoryId"));
            if (category == null) {
                return StubServer.fail("分类不存在");
            }
            Map<String, HistoryEndpoints.Note> notes = server.history.notes(params.get("userId"));
            List<HistoryEndpoints.Note> result = new ArrayList<>();
            for (Map.Entry<String, String> binding : server.history.bindings(params.get("userId")).entrySet()) {
                HistoryEndpoints.Note note = notes.get(binding.getKey());
                if (!binding.getValue().equals(category.categoryId) || note != null && note.deleted == 1) {
                    continue;
                }
                if (note == null) {
                    note = new HistoryEndpoints.Note();
                    note.date = binding.getKey();
                }
                result.add(note.meta());
            }
            result.sort((a, b) -> Long.compare(Params.toLong(b.date, 0), Params.toLong(a.date, 0)));
            return StubServer.ok(result);
        });
    }

    private static List<Category> list(Map<String, List<Category>> folders, Map<String, String> params) {
        return folders.computeIfAbsent(String.valueOf(params.get("userId")), id -> new ArrayList<>());
    }

    private static Category find(Map<String, List<Category>> folders, Map<String, String> params, String categoryId) {
        for (Category category : list(folders, params)) {
            if (category.categoryId.equals(categoryId)) {
                return category;
            }
        }
        return null;
    }
}
