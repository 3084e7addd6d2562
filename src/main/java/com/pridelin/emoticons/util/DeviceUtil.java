package com.pridelin.emoticons.util;

import android.os.Build;

/**
 * Class : DeviceUtil.java
 * Description :系统版本判断
 */
public class DeviceUtil {

    /** Lollipop (5.0) and later: status bar colour, recents entry. */
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Marshmallow (6.0) and later: runtime permissions. */
    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** AsyncTask.executeOnExecutor exists from Honeycomb (3.0). */
    public static boolean supportsParallelExecution() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * The ongoing notification and start with the system are offered only where the main screen
     * posts that notification, below Marshmallow.
     */
    public static boolean isRestricted() {
        return isMarshmallow();
    }

    /**
     * From Lollipop a notification is updated in place; before, the download notification is
     * cancelled before it changes from progress to its result.
     */
    public static boolean shouldKeepNotification() {
        return isLollipop();
    }

    /** From Nougat (7.0) a file:// URI may not leave the app. */
    public static boolean useFileProvider() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
