/*
 * copyText puts non-empty text on the clipboard as plain text, with a toast when AppSettings has
 * auto-remind on. Afterwards, if auto-close is set and the activity is not in multi-window mode,
 * it moves the task to the background, even when nothing was copied. The multi-window check runs
 * only on Android N and later, and this step needs the context to be an Activity.
 */
package com.pridelin.emoticons.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pridelin.emoticons.AppSettings;
import com.pridelin.emoticons.R;

/**
 * Class : ClipboardHelper.java
 * Description :剪切板管理类
 */
public class ClipboardHelper {

    /**
     * 复制文本内容到剪切板
     * @param context 上下文环境引用
     * @param text 要复制的文本内容
     */
    public static void copyText(Context context, String text) {
        AppSettings appSettings = AppSettings.getInstance(context);
        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);

        // Null or empty text skips both the copy and the toast.
        if (!TextUtils.isEmpty(text)) {
            ClipData clipData = ClipData.newPlainText(null, text);
            clipboardManager.setPrimaryClip(clipData);

            if (appSettings.isAutoRemind()) {
                ToastHelper.showToast(R.string.tips_copy);
            }
        }

        // Below N the check short-circuits before isInMultiWindowMode, which only exists from N.
        // When this step is reached, a context that is not an Activity throws ClassCastException.
        if( (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !((Activity)context).isInMultiWindowMode()) && appSettings.isAutoClose()) {
            ((Activity) context).moveTaskToBack(true);
        }
    }
}
