/*
 * Process-wide singleton over a private SharedPreferences file named emoticons. It stores the
 * guide, notification, startup, auto close, auto remind and orientation flags, plus language,
 * theme index, version and update time. The theme color and theme style arrays are loaded once
 * from resources in the constructor, and one stored index selects from both, so getThemeColor and
 * getThemeStyle stay paired. Every setter writes with commit, so the value is on disk when the
 * setter returns.
 */
package com.pridelin.emoticons;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;

/** App settings. */
public class AppSettings {

    /** Keys. */
    private final String showGuideKey = "showGuide";
    private final String notificationKey = "notification";
    private final String startWithSysKey = "startWithSys";

    private final String autoCloseKey = "autoClose";
    private final String autoRemindKey = "autoRemind";

    /**
     * Public, unlike the other keys, so other code can refer to the orientation preference by its
     * key.
     */
    public final String orientationKey = "orientation";

    private final String languageKey = "language";
    private final String themeColorKey = "themeColor";
    private final String versionKey = "version";
    private final String updateTimeKey = "updateTime";


    /**
     * Created lazily from the application context, so holding it never keeps an activity alive;
     * creation is not synchronized.
     */
    private static AppSettings instance;
    private SharedPreferences preferences;
    private int[] themeColors;
    private int[] themeStyles;

    private AppSettings(Context context) {
        // MODE_PRIVATE restricts the file to this app.
        preferences = context.getSharedPreferences("emoticons", Context.MODE_PRIVATE);
        TypedArray colorArray = context.getResources().obtainTypedArray(R.array.theme_color);
        TypedArray styleArray = context.getResources().obtainTypedArray(R.array.theme_style);
        themeColors = new int[colorArray.length()];
        // Both arrays take the color array's length and are filled with the same index, so entry i
        // of each describes the same theme.
        themeStyles = new int[colorArray.length()];
        for (int i = 0; i < colorArray.length(); ++i) {
            themeColors[i] = ContextCompat.getColor(
                    context, colorArray.getResourceId(i, 0));
            themeStyles[i] = styleArray.getResourceId(i, 0);
        }
        // The typed arrays go back to the resource system once their ids and colors have been
        // copied out.
        colorArray.recycle();
        styleArray.recycle();
    }

    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context.getApplicationContext());
        }
        return instance;
    }

    public int getThemeColor() {
        int index = preferences.getInt(themeColorKey, 0);
        // An index past the end falls back to entry 0; with three colors, a stored 5 yields the
        // first color.
        return (index < themeColors.length) ? themeColors[index] : themeColors[0];
    }

    public void setThemeColor(int index) {
        // Stores any index unchecked; the getters apply the fallback.
        preferences.edit().putInt(themeColorKey, index).commit();
    }

    public void setUpdateTime(long updateTime) {
        preferences.edit().putLong(updateTimeKey, updateTime).commit();
    }

    public void setAutoClose(boolean autoClose) {
        preferences.edit().putBoolean(autoCloseKey, autoClose).commit();
    }

    public int getThemeStyle() {
        int index = preferences.getInt(themeColorKey, 0);
        return (index < themeStyles.length) ? themeStyles[index] : themeStyles[0];
    }

    public void setLanguage(int language) {
        preferences.edit().putInt(languageKey, language).commit();
    }

    public void setAutoRemind(boolean autoRemind) {
        preferences.edit().putBoolean(autoRemindKey, autoRemind).commit();
    }

    public void setVersion(int version) {
        preferences.edit().putInt(versionKey, version).commit();
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        preferences.edit().putBoolean(notificationKey, notificationEnabled).commit();
    }

    public boolean isAutoClose() {
        return preferences.getBoolean(autoCloseKey, true);
    }

    public void setStartWithSys(boolean startWithSys) {
        preferences.edit().putBoolean(startWithSysKey, startWithSys).commit();
    }

    public boolean isAutoRemind() {
        return preferences.getBoolean(autoRemindKey, true);
    }

    public void setOrientationFlag(boolean orientationFlag) {
        preferences.edit().putBoolean(orientationKey, orientationFlag).commit();
    }

    public boolean isNotificationEnabled() {
        return preferences.getBoolean(notificationKey, true);
    }

    public void setShowGuide(boolean showGuide) {
        preferences.edit().putBoolean(showGuideKey, showGuide).commit();
    }

    public boolean isStartWithSys() {
        return preferences.getBoolean(startWithSysKey, true);
    }

    public String getLanguage() {
        int language = getLanguageIndex();
        // Maps the stored index into the languages string array; index 0 is used when nothing has
        // been stored.
        return App.getAppResources().getStringArray(R.array.languages)[language];
    }

    public int getLanguageIndex() {
        return preferences.getInt(languageKey, 0);
    }

    public boolean isOrientationFlag() {
        // Defaults to true, so the screen ignores the sensor until the user turns this off.
        return preferences.getBoolean(orientationKey, true);
    }

    public long getUpdateTime() {
        return preferences.getLong(updateTimeKey, 0);
    }

    public boolean isShowGuide() {
        return preferences.getBoolean(showGuideKey, true);
    }

    public int getVersion() {
        // Defaults to 1 when no version has ever been stored.
        return preferences.getInt(versionKey, 1);
    }

}
