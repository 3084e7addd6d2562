/*
 * Applies the language chosen in AppSettings to the app-wide resources. The stored index maps to a
 * locale: 0 uses the device locale, 1 is Locale.CHINA, 2 is Locale.TAIWAN, 3 is English. An index
 * outside 0 to 3 throws ArrayIndexOutOfBoundsException. applyLocaleIfChanged applies the locale
 * only when it differs from the device locale.
 */
package com.pridelin.emoticons.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.pridelin.emoticons.App;
import com.pridelin.emoticons.AppSettings;

import java.util.Locale;

/**
 * Class : LocaleHelper.java
 */
public class LocaleHelper {

    /**
     * 重新设置语言环境
     */
    public static void applyLocale(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Changes the configuration object taken from the given context's resources, then
            // pushes it to the app resources below.
            config.setLocale(getSettingLocale(context));
        } else {
            config.locale = getSettingLocale(context);
        }

        // Applied to App.getAppResources(), so it affects the app-wide resources as well as the
        // given context's.
        App.getAppResources().updateConfiguration(config, dm);
    }


    public static void applyLocaleIfChanged(Context context) {
        if (!isLocaleSame(context)) {
            applyLocale(context);
        }
    }

    private static boolean isLocaleSame(Context context) {
        // Compares against the device locale, not the locale currently applied. Example: index 0
        // always matches and is skipped; index 3 on a Chinese device differs, so it is applied.
        return getSystemLocale(context).equals(getSettingLocale(context));
    }

    private static Locale getSettingLocale(Context context) {
        int index = AppSettings.getInstance(context).getLanguageIndex();
        return new Locale[] {getSystemLocale(context), Locale.CHINA, Locale.TAIWAN, Locale.ENGLISH}[index];
    }

    private static Locale getSystemLocale(Context context) {
        // Resources.getSystem() reflects the device setting, which the app's own override leaves
        // untouched.
        Configuration config = Resources.getSystem().getConfiguration();

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }

}
