/*
 * Prepares and opens the keyed SQLite3 emoticon database. The constructor computes the file paths
 * and runs setupDatabase. On a first install it copies the bundled raw database and builds the
 * favorite table. On an upgrade from a stored version below 2 it moves the old file to the backup
 * path, copies a fresh bundled copy and imports the user-added rows from the backup. Each
 * getReadableDatabase or getWritableDatabase call opens a new connection that the caller must
 * close.
 */
package com.pridelin.emoticons.database;

import SQLite3.Database;

import android.content.Context;
import android.os.Environment;

import com.pridelin.emoticons.AppSettings;
import com.pridelin.emoticons.R;
import com.pridelin.emoticons.model.Emoticon;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmoticonDatabaseHelper {
    public String backupPath;
    /**
     * Size in bytes of the buffer used to copy the raw resource.
     */
    private final int copyBufferSize = 400000;
    private char[] encryptionKey = "CHANGE_ME".toCharArray();
    public String databasePath;
    private Context context;


    public EmoticonDatabaseHelper(Context context) {
        this.context=context;
        databasePath = Environment.getDataDirectory().getAbsolutePath() + "/data/com.pridelin.emoticons/emo";

        // The backup path is the databases directory inside the app data directory, found as the
        // parent of the cache directory.
        backupPath = context.getCacheDir().getParentFile().getAbsolutePath() + "/databases/backup.db";
        setupDatabase(databasePath);
    }

    private Database openDatabase(boolean dbWrite) {
        Database database = null;

        // A new Database object is created on every call and there is no pooling, so each caller
        // owns the connection it receives.
        String databasepath = context.getDatabasePath(databasePath).getPath();
        database = new Database();
        try {
            if(!dbWrite) {
                // read-only
                database.open(databasepath, 1);
                // The key is applied right after open and before any statement, so every later
                // query runs on the keyed database.
                database.key(String.valueOf(encryptionKey));
                database.rekey(String.valueOf(encryptionKey));
            } else{
                // read-write, create if missing
                database.open(databasepath, 6);
                database.key(String.valueOf(encryptionKey));
                database.rekey(String.valueOf(encryptionKey));
            }
        } catch (SQLite3.Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.toString());
        }

        return database;
    }

    private void createFavoriteTable(Database db) {
        // The table is dropped first, so each call rebuilds favorite entirely from emoticon rows
        // flagged YES_FLAG. Ordering by length DESC gives longer emoticons lower _id values, so
        // getFavorites, which sorts by _id DESC, lists the shortest first.
        db.execSQL("DROP TABLE IF EXISTS favorite");
        db.execSQL("CREATE TABLE favorite( _id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, category INTEGER, content_id INTEGER );");
        db.execSQL("insert into favorite(content,content_id,category)  select content, _id,category from emoticon WHERE favorites = '" + Emoticon.YES_FLAG + "'  ORDER BY length DESC");
    }

    private void importLegacyDatabase(File oldFile) {
        if (oldFile.exists()) {
            Database database = getWritableDatabase();
            // The alias is the file name up to its first dot, so backup.db becomes backup.
            String alias = oldFile.getName().split("\\.")[0];
            database.execSQL(String.format("ATTACH '%s' AS " + alias
                    + " KEY '';", oldFile.getAbsolutePath()));
            // Only category 0 rows are copied, the category insertEmoticon uses for user-added
            // entries. SELECT * needs the old and new emoticon tables to share the same column
            // layout.
            database.execSQL("INSERT INTO emoticon  SELECT * FROM " + alias + ".emoticon WHERE category = 0");
            // The favorites are rebuilt after the import so that imported flagged rows are
            // included.
            createFavoriteTable(database);
            try {
                database.close();
            } catch (SQLite3.Exception e) {
                e.printStackTrace();
            }
            // The backup is removed after the import; when the file is absent, the method does
            // nothing.
            oldFile.delete();
        }

    }

    private void setupDatabase(String dbPath) {
        File emojDB = new File(dbPath);
        // Parent directories are created first so that FileOutputStream can create the file.
        emojDB.getParentFile().mkdirs();

        //if an older database exists, replace it and carry over the user-added emoticons
        if (emojDB.exists()) {
            // migrateIfNeeded stores version 2 before it returns true, so the migration is
            // attempted at most once, even if a later step fails.
            if (migrateIfNeeded()) {
                File oldDB = new File(backupPath);
                oldDB.getParentFile().mkdirs();
                // Moving the old file away lets copyRawDatabase write a fresh copy at dbPath.
                emojDB.renameTo(oldDB);
                copyRawDatabase(dbPath);
                importLegacyDatabase(oldDB);
            }


        } else {   //if is first install, copy the bundled emoticon database to app
            copyRawDatabase(dbPath);
            Database db = getWritableDatabase();
            createFavoriteTable(db);
            try {
                db.close();
            } catch (SQLite3.Exception e) {
                e.printStackTrace();
            }
            // Recording version 2 makes later launches skip the migration branch.
            AppSettings.getInstance(context).setVersion(2);

        }


    }

    /**
     * Streams R.raw.emoticon to dbPath, overwriting any file there. I/O errors are only printed,
     * so the caller carries on either way.
     */
    private void copyRawDatabase(String dbPath) {
        InputStream emoticonDB = null;
        try {
            emoticonDB = context.getResources().openRawResource(R.raw.emoticon);
            File emojDB = new File(dbPath);
            OutputStream dbOS = new FileOutputStream(emojDB);
            byte[] buffer = new byte[copyBufferSize];
            int bytesRead;
            // read returns -1 at end of stream, which ends the loop.
            while ((bytesRead = emoticonDB.read(buffer)) > 0) {
                dbOS.write(buffer, 0, bytesRead);
            }
            emoticonDB.close();
            dbOS.flush();
            dbOS.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean migrateIfNeeded() {
        AppSettings settings = AppSettings.getInstance(context);
        int lastDBVersion = settings.getVersion();
        // For example, a stored 1 is raised to 2 and triggers migration, while a stored 2 or
        // higher does not.
        if (lastDBVersion < 2) {
            settings.setVersion(2);
            return true;
        }
        return false;
    }

    public Database getWritableDatabase() {
        // The lock covers only the opening of the connection; the connections returned are
        // independent.
        synchronized (this) {
            return openDatabase(true);
        }
    }

    public Database getReadableDatabase() {
        synchronized (this) {
            return openDatabase(false);
        }
    }
}
