/*
 * Stand-in for the SQLite3 encrypting database wrapper, which no registry serves. It does the
 * SQLite work through Android's own SQLiteDatabase. key and rekey take the key, but there is no
 * cipher here to drive, so the database file is plain SQLite; SQL such as ATTACH ... KEY '' runs
 * unchanged, as SQLite parses and ignores KEY.
 */
package SQLite3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class Database {

    /** Open flags as SQLite numbers them: 1 read-only, 2 read-write, 4 create. */
    private static final int OPEN_READWRITE = 2;
    private static final int OPEN_CREATE = 4;

    private SQLiteDatabase database;

    public void open(String path, int mode) throws Exception {
        int flags = (mode & OPEN_READWRITE) != 0
                ? SQLiteDatabase.OPEN_READWRITE : SQLiteDatabase.OPEN_READONLY;
        if ((mode & OPEN_CREATE) != 0) {
            flags |= SQLiteDatabase.CREATE_IF_NECESSARY;
        }
        try {
            database = SQLiteDatabase.openDatabase(path, null,
                    flags | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (SQLiteException e) {
            throw new Exception(e.getMessage());
        }
    }

    /** Takes the key; without a cipher there is nothing to unlock. */
    public void key(String key) throws Exception {
    }

    /** Takes the new key; without a cipher there is nothing to re-encrypt. */
    public void rekey(String key) throws Exception {
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public MatrixCursor query(String sql, String[] args) {
        Cursor cursor = database.rawQuery(sql, args);
        try {
            MatrixCursor rows = new MatrixCursor(cursor.getColumnNames());
            while (cursor.moveToNext()) {
                Object[] row = new Object[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row[i] = cursor.getLong(i);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row[i] = cursor.getDouble(i);
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row[i] = cursor.getBlob(i);
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row[i] = cursor.getString(i);
                            break;
                        default:
                            row[i] = null;
                    }
                }
                rows.addRow(row);
            }
            return rows;
        } finally {
            cursor.close();
        }
    }

    public long insert(String table, ContentValues values) {
        return database.insert(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public long last_insert_rowid() {
        return DatabaseUtils.longForQuery(database, "SELECT last_insert_rowid()", null);
    }

    public void close() throws Exception {
        try {
            database.close();
        } catch (SQLiteException e) {
            throw new Exception(e.getMessage());
        }
    }
}
