/*
 * Checks how the bundled emoticon database is set up and upgraded, with each test starting without
 * a database file. favorites reads the texts of FavoriteDao's favourites. categoryTexts reads a
 * category's visible slots through an EmoticonGridAdapter in a plain ListView. writeOlderDatabase
 * leaves a database in an older layout. Whether that older file is replaced or kept depends on the
 * stored version, which one test sets to 2 beforehand.
 */
package com.pridelin.emoticons;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.pridelin.emoticons.adapter.EmoticonGridAdapter;
import com.pridelin.emoticons.database.FavoriteDao;
import com.pridelin.emoticons.model.Emoticon;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The bundled database, its first start and its upgrade. */
public class DatabaseTest extends AppTestCase {

    private static List<String> favorites() {
        List<String> texts = new ArrayList<>();
        for (Emoticon favorite : FavoriteDao.getInstance(App.getAppContext()).getFavorites()) {
            texts.add(favorite.getEmoticonText());
        }
        return texts;
    }

    private static List<String> categoryTexts(int category) {
        ListView list = new ListView(App.getAppContext());
        list.setAdapter(new EmoticonGridAdapter(App.getAppContext(), category));
        return texts(slots(list));
    }

    /** A database as an older version left it: one bundled row and one own emoticon. */
    private static void writeOlderDatabase() {
        // openOrCreateDatabase needs the parent folder to exist, so it is created first.
        DATABASE.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(DATABASE, null);
        old.execSQL("CREATE TABLE emoticon(_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT,"
                + " category INTEGER, length INTEGER, favorites TEXT, column1 INTEGER)");
        old.execSQL("INSERT INTO emoticon VALUES(1, 'old', 1, 3, 'N', 1)");
        // Row 500 in category 0, marked 'Y', is the own emoticon that the upgrade test expects to
        // survive.
        old.execSQL("INSERT INTO emoticon VALUES(500, '(mine)', 0, 6, 'Y', 0)");
        old.close();
    }

    @Test
    public void firstStartCopiesBundledDatabaseAndBuildsFavorites() throws Exception {
        // The first call to favorites() creates the file, so it must be absent before it.
        assertFalse(DATABASE.exists());
        assertEquals(Arrays.asList(":-)", "(^_^)", "(╥_╥)", "ʕ•ᴥ•ʔ"), favorites());
        assertTrue(DATABASE.exists());
        assertEquals(2, AppSettings.getInstance(App.getAppContext()).getVersion());
    }

    @Test
    public void olderDatabaseIsReplacedKeepingOwnEmoticons() throws Exception {
        Context context = App.getAppContext();
        writeOlderDatabase();

        assertTrue(favorites().contains("(mine)"));
        // Five favourites: the four bundled ones plus the kept own emoticon.
        assertEquals(5, favorites().size());
        assertTrue(FavoriteDao.getInstance(context).isFavorite(500));
        assertEquals(4, categoryTexts(1).size());
        assertFalse(categoryTexts(1).contains("old"));
        // The upgrade leaves no backup.db behind in the databases folder.
        assertFalse(new File(context.getCacheDir().getParentFile(), "databases/backup.db").exists());
        assertEquals(2, AppSettings.getInstance(context).getVersion());
    }

    @Test
    public void currentDatabaseIsKept() throws Exception {
        // With the version already at 2, the older file is kept as it is, so category 1 still
        // holds only 'old'.
        AppSettings.getInstance(App.getAppContext()).setVersion(2);
        writeOlderDatabase();

        assertTrue(FavoriteDao.getInstance(App.getAppContext()).isFavorite(500));
        assertEquals(Arrays.asList("old"), categoryTexts(1));
    }
}
