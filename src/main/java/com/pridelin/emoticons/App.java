/*
 * Keeps the running Application in a static field set in onCreate, so the static accessors return
 * null before then. Startup initializes ToastHelper and the locale, then applies the saved theme
 * style.
 */
package com.pridelin.emoticons;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.pridelin.emoticons.util.LocaleHelper;
import com.pridelin.emoticons.util.ToastHelper;

public class App extends Application {

    private static App instance;

    public static Context getAppContext() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastHelper.init(this);
        LocaleHelper.applyLocale(this);

        setTheme(AppSettings
                .getInstance(getApplicationContext()).getThemeStyle());
    }

}
