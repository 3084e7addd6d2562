/*
 * Shows short toasts through one shared Toast built from the Application passed to init. Later
 * calls change its text and show it again, so a new message replaces the old one instead of
 * queuing. init must run first, or getContext throws IllegalStateException.
 */
package com.pridelin.emoticons.util;

import android.app.Application;
import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Class : ToastHelper.java
 * Description :Toast相关的帮助类
 */
public class ToastHelper {

    private static Toast toast;

    private static Application app;

    /**
     * 在application类中调用初始化来获取到app的引用
     * @param application application引用
     */
    public static void init(Application application){
        app = application;
    }

    public static Context getContext(){
        if(app == null){
            throw new IllegalStateException("You should call init() first in Application class");
        }
        return app;
    }

    /**
     * 显示短的提示
     */
    public static void showToast(@StringRes int resId){
        // The first call creates the Toast with the application context; later calls reuse it.
        if(toast == null) {
            toast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
        }else{
            toast.setText(resId);
        }
        toast.show();
    }

}
