/*
 * Process-wide singleton that wraps EmoticonDatabaseHelper to read and write the emoticon and
 * favorite tables. Each method opens its own connection, runs one statement or query and closes
 * it, so no connection stays open between calls. Favorite state lives in two places: the favorites
 * flag column on emoticon rows, handled by updateFavorites and isFavorite, and the favorite table
 * keyed by content_id. toggleFavorite touches only the table, so callers keep the flag in step
 * through updateFavorites.
 */
package com.pridelin.emoticons.database;

import SQLite3.Database;
import SQLite3.MatrixCursor;

import android.content.ContentValues;
import android.content.Context;

import com.pridelin.emoticons.util.ByteLengthInputFilter;
import com.pridelin.emoticons.model.Emoticon;

import java.util.ArrayList;

public class FavoriteDao {
    /**
     * volatile lets double-checked locking publish a fully constructed instance to other threads.
     */
    private static volatile FavoriteDao instance;

    private EmoticonDatabaseHelper helper;

    private FavoriteDao(Context context) {
        // The helper gets the application context, so the singleton holds no Activity. Creating
        // the helper also runs database setup during the first getInstance call.
        helper = new EmoticonDatabaseHelper(context.getApplicationContext());
    }

    //double lock and check
    public static FavoriteDao getInstance(Context context) {
        if (instance == null) {
            synchronized (FavoriteDao.class) {
                if (instance == null) {
                    instance = new FavoriteDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * Either argument may be null; close errors are printed and not rethrown.
     */
    private void closeQuietly(Database db, MatrixCursor cursor) {
        if (db != null) {
            try {
                db.close();
            } catch (SQLite3.Exception e) {
                e.printStackTrace();
            }
        }
        if (cursor != null)
            cursor.close();
    }

    //----------------------- insert convenient emoticon ---------------
    public int insertEmoticon(String content) {
        // User-added emoticons go into category 0 and are stored already flagged as favorites.
        Database db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("content", content);
        cv.put("category", 0);
        // The byte length stored here is what createFavoriteTable orders by.
        cv.put("length", ByteLengthInputFilter.getByteLength(content));
        cv.put("favorites", Emoticon.YES_FLAG);
        cv.put("column1", 0);
        db.insert("emoticon", cv);
        // The row id is narrowed to int and returned as the new row's _id.
        int id = (int) db.last_insert_rowid();
        closeQuietly(db, null);
        return id;
    }

    /**
     * Returns an open read connection that the caller must close.
     */
    public Database openDatabase() {
        Database db = helper.getReadableDatabase();
        return db;
    }

    public void deleteEmoticon(int id) {
        Database db = helper.getWritableDatabase();
        // Only the emoticon row is removed; a favorite row with this content_id stays until
        // deleteFavorite is called.
        db.execSQL("DELETE FROM " + "emoticon" + " WHERE " + "_id" + " = '" + id + "'");
        closeQuietly(db, null);
    }

    public void updateFavorites(int id, String flag) {
        Database database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("favorites", flag);

        // The id is bound as a parameter; an unknown id matches no rows and is not an error.
        database.update("emoticon", values, "_id" + " = ? ", new String[]{String.valueOf(id)});
        closeQuietly(database, null);

    }

    //------------------ favorite operation ----------
    public void insertFavorite(Emoticon model) {
        Database database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("content", model.getEmoticonText());
        // content_id links the favorite row to the emoticon _id that deleteFavorite matches on.
        // Repeated inserts create duplicate rows, and a single deleteFavorite removes all of them.
        values.put("content_id", model.getEmoticonId());
        values.put("category", model.getCategory());
        database.insert("favorite", values);
        closeQuietly(database, null);
    }

    public void toggleFavorite(Emoticon emoticon, boolean wasFavorite) {
        // wasFavorite is the caller's prior state; it is not read from the database.
        if (wasFavorite) {
            deleteFavorite(emoticon.getEmoticonId());
        } else {
            insertFavorite(emoticon);
        }
    }

    public ArrayList<Emoticon> getFavorites() {
        ArrayList<Emoticon> favoriteList = new ArrayList<>();

        Database db = helper.getWritableDatabase();
        StringBuilder sb = new StringBuilder(120);
        sb.append("SELECT * FROM ")
                .append("favorite")
                .append(" ORDER BY ")
                .append("_id" + " DESC");
        // Rows come back newest first because they are sorted by _id DESC.
        MatrixCursor cursor = db.query(sb.toString(), null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Emoticon item = new Emoticon();
                item.setEmoticonId(cursor.getInt(cursor.getColumnIndexOrThrow("content_id")));
                item.setEmoticonText(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                item.setCategory(cursor.getInt(cursor.getColumnIndexOrThrow("category")));
                favoriteList.add(item);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // The connection is closed here after the rows have been copied into Emoticon objects.
        closeQuietly(db, cursor);
        return favoriteList;
    }

    public void deleteFavorite(int id) {
        Database db = helper.getWritableDatabase();
        db.execSQL("DELETE FROM " + "favorite" + " WHERE " + "content_id" + " = '" + id + "'");
        closeQuietly(db, null);
    }

    public boolean isFavorite(int id) {
        Database db = helper.getWritableDatabase();
        final String selectQuery = "SELECT favorites FROM " + "emoticon" + " WHERE " + "_id" + " = ? ";
        MatrixCursor cursor = db.query(selectQuery, new String[]{String.valueOf(id)});

        String flag = null;
        // Only the first row is read. A missing id leaves flag null, and the method then returns
        // false.
        if (cursor != null && cursor.moveToNext()) {
            flag = cursor.getString(cursor.getColumnIndexOrThrow("favorites"));
        }
        closeQuietly(db, cursor);
        // Calling equals on the constant keeps a null flag from throwing.
        return Emoticon.YES_FLAG.equals(flag);
    }
}
