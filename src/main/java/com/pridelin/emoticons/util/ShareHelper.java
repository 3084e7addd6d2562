package com.pridelin.emoticons.util;

import android.content.Context;
import android.content.Intent;

/**
 * Class : ShareHelper.java
 * Description :分享
 */
public class ShareHelper {

    /** Offers the text to the apps that take ACTION_SEND of that type, through the chooser. */
    public static void share(Context context, String type, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, subject));
    }
}
