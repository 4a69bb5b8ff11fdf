/*
 * Reads the first row of a legacy SQLite user table and converts it to a User through Gson, and
 * can wipe that table; every operation opens and closes the database itself.
 */
package com.ixrenia.notebook.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixrenia.notebook.model.User;

import java.io.File;

/**
 * 旧版本 pluto ORM 保存在 SQLite 中的 User 表（列名即 User 的字段名，userno 为主键）。
 * 只用于把老用户迁移到 MMKV；数据库不存在时什么也不做。
 */
public class UserRepository {

    private static final String DB_NAME = "pluto.db";
    private static final String TABLE = "User";
    /**
     * Process-wide singleton: the first caller's context is kept and later arguments are ignored.
     */
    private static UserRepository instance;
    private final Context context;

    private UserRepository(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UserRepository getInstance(Context context) {
        if (instance == null) {
            instance = new UserRepository(context);
        }
        return instance;
    }

    private SQLiteDatabase open() {
        File file = context.getDatabasePath(DB_NAME);
        // Returns null rather than letting openDatabase fail on a missing file; try-with-resources
        // skips close for a null resource.
        if (!file.exists()) {
            return null;
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** 表中的第一位用户，没有时返回 null。 */
    public User getCurrentUser() {
        try (SQLiteDatabase db = open()) {
            if (db == null) {
                return null;
            }
            // The last argument limits the query to one row; with no ORDER BY, SQLite decides
            // which row comes first.
            try (Cursor cursor = db.query(TABLE, null, null, null, null, null, null, "1")) {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // INTEGER columns become numbers and other non-null columns become strings;
                    // NULL columns are left out so those User fields keep their defaults, and Gson
                    // matches column names to field names.
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                        row.addProperty(cursor.getColumnName(i), cursor.getLong(i));
                    } else if (cursor.getType(i) != Cursor.FIELD_TYPE_NULL) {
                        row.addProperty(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                return new Gson().fromJson(row, User.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deleteAll() {
        try (SQLiteDatabase db = open()) {
            if (db != null) {
                db.delete(TABLE, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
