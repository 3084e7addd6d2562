/*
 * Checks rules the screens rely on, without launching an activity. It covers how
 * EmoticonListAdapter packs favourites into rows by measured width, and how ByteLengthInputFilter
 * counts and trims text. It also covers which defaults AppSettings gives and how it treats an
 * unknown colour, and how VersionXmlHandler reads the version XML. Native graphics make
 * DisplayUtils.measureTextWidth return real pixel widths, which the packing test depends on.
 */
package com.pridelin.emoticons;

import android.support.v4.content.ContextCompat;
import android.text.SpannedString;

import com.pridelin.emoticons.adapter.EmoticonListAdapter;
import com.pridelin.emoticons.database.FavoriteDao;
import com.pridelin.emoticons.model.Emoticon;
import com.pridelin.emoticons.model.Version;
import com.pridelin.emoticons.update.VersionXmlHandler;
import com.pridelin.emoticons.util.ByteLengthInputFilter;
import com.pridelin.emoticons.util.DisplayUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: width packing, byte lengths, settings fallbacks, the version file. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest extends AppTestCase {

    /**
     * Grows a run of 'm' characters one at a time, up to 59, until its measured width falls
     * strictly between min and max. This spares the packing test from hard-coding font metrics,
     * and it throws when no length fits.
     */
    private static String ofWidth(int min, int max) {
        for (int n = 1; n < 60; n++) {
            String text = new String(new char[n]).replace('\0', 'm');
            int width = DisplayUtils.measureTextWidth(App.getAppContext(), text);
            if (width > min && width < max) {
                return text;
            }
        }
        throw new AssertionError("no text between " + min + " and " + max + " px");
    }

    @Test
    public void favoritesArePackedIntoRowsOfThreeByWidth() throws Exception {
        // On the 320 px screen a third of a row takes up to 92 px, half a row up to 145 px.
        assertEquals(320, DisplayUtils.getScreenWidth(App.getAppContext()));
        String n1 = ":)", n2 = ";)", n3 = ":D", n4 = ":P";
        // medium is wider than a third of a row but under half. medium2 is one 'm' wider, and the
        // next assert keeps it under half too.
        String medium = ofWidth(100, 135), medium2 = medium + "m";
        String wide = ofWidth(170, 250), wide2 = wide + "m";
        assertTrue(DisplayUtils.measureTextWidth(App.getAppContext(), medium2) < 145);
        FavoriteDao dao = FavoriteDao.getInstance(App.getAppContext());
        // Removes the bundled favourites so that only the eight inserted below are packed.
        for (Emoticon favorite : dao.getFavorites()) {
            dao.deleteFavorite(favorite.getEmoticonId());
        }
        List<String> order = Arrays.asList(n1, wide, medium, n2, n3, n4, medium2, wide2);
        // Inserted last to first because favourites list newest first, so they read back in the
        // order of the order list.
        for (int i = order.size() - 1; i >= 0; i--) {
            dao.insertFavorite(new Emoticon(1000 + i, order.get(i), order.get(i).length()));
        }

        EmoticonListAdapter adapter = new EmoticonListAdapter(App.getAppContext());
        List<List<String>> rows = new ArrayList<>();
        // Each adapter row is built with no parent, and the texts of its slots are collected into
        // one list per row.
        for (int row = 0; row < adapter.getCount(); row++) {
            List<android.widget.TextView> slots = new ArrayList<>();
            addSlots(adapter.getView(row, null, null), slots);
            rows.add(texts(slots));
        }
        // Trace: n1 cannot share with wide, which needs more than half a row, so n1 sits alone and
        // wide fills its own row. medium (half) and n2 (a third) make five sixths, so n3 starts a
        // new row with n4. medium2 needs half but only a third is left, so it starts a row, and
        // wide2, over half, goes alone.
        assertEquals(Arrays.asList(Arrays.asList(n1), Arrays.asList(wide), Arrays.asList(medium, n2),
                Arrays.asList(n3, n4), Arrays.asList(medium2), Arrays.asList(wide2)), rows);
    }

    @Test
    public void byteLengthCountsWideCharactersTwiceAndCutsAtTheLimit() {
        // 'a' counts 1 byte and the CJK character 2, giving 3.
        assertEquals(3.0, ByteLengthInputFilter.getByteLength("a一"), 0);
        ByteLengthInputFilter filter = new ByteLengthInputFilter(5);
        // With 'a' present and a limit of 5, four bytes remain, so two of the three two-byte
        // characters are kept.
        assertEquals("一二", filter.filter("一二三", 0, 3, new SpannedString("a"), 1, 1).toString());
        // Input within the limit passes through whole.
        assertEquals("bc", filter.filter("bc", 0, 2, new SpannedString("a"), 1, 1).toString());
        // 'abcd' leaves one byte, too few for a two-byte character, so nothing is inserted.
        assertEquals("", filter.filter("一", 0, 1, new SpannedString("abcd"), 4, 4).toString());
        // One byte left admits 'x' and cuts 'y', even when inserting at the start.
        assertEquals("x", filter.filter("xy", 0, 2, new SpannedString("abcd"), 0, 0).toString());
    }

    @Test
    public void settingsFallBackToTheirDefaultsAndFirstTheme() {
        AppSettings settings = AppSettings.getInstance(App.getAppContext());
        // A fresh settings store reports every switch on, version 1 and the follow-the-system
        // language.
        assertTrue(settings.isAutoClose() && settings.isAutoRemind() && settings.isNotificationEnabled()
                && settings.isStartWithSys() && settings.isOrientationFlag() && settings.isShowGuide());
        assertEquals(1, settings.getVersion());
        assertEquals("Follow the system", settings.getLanguage());

        // 99 matches no theme colour, so both the colour and the style fall back to indigo, the
        // first theme.
        settings.setThemeColor(99);
        assertEquals(ContextCompat.getColor(App.getAppContext(), R.color.theme_indigo), settings.getThemeColor());
        assertEquals(R.style.AppTheme_Indigo, settings.getThemeStyle());
    }

    private static Version parse(String update) throws Exception {
        VersionXmlHandler handler = new VersionXmlHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness makes the parser fill in localName in the callbacks the handler
        // receives.
        factory.setNamespaceAware(true);
        // The URL is padded with spaces, and the next test shows it read back trimmed.
        factory.newSAXParser().parse(new InputSource(new StringReader("<Version><Url> http://u/e.apk </Url>"
                + "<VersionName>2.2.0</VersionName><Update>" + update + "</Update></Version>")), handler);
        return handler.getVersion();
    }

    @Test
    public void versionFileGivesUrlNameAndForcedFlag() throws Exception {
        Version version = parse("1");
        assertEquals("http://u/e.apk", version.getDownloadUrl());
        assertEquals("2.2.0", version.getVersionName());
        assertTrue(version.isForceUpdate());
        // Only "1" forces an update. Both "0" and the non-number "yes" read as not forced, without
        // an error.
        assertFalse(parse("0").isForceUpdate());
        assertFalse(parse("yes").isForceUpdate());
    }
}
