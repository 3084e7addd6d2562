/*
 * A lazily created singleton that keeps registered StateListeners in a list. Each notify method
 * calls the matching callback on every listener in registration order. Listeners stay until
 * removeListener is called.
 */
package com.pridelin.emoticons.state;

import java.util.ArrayList;

/** 状态监听器管理器 */
public class StateNotifier {

    private ArrayList<StateListener> listeners = new ArrayList<>();
    private static StateNotifier instance;

    public static StateNotifier getInstance(){
        if(instance == null){
            instance = new StateNotifier();
        }
        return instance;
    }

    /** 关联状态变更监听器 */
    public void addListener(StateListener listener){
        // No duplicate or null check: a listener added twice is called twice per notification.
        listeners.add(listener);
    }

    /** 移除监听器 */
    public void removeListener(StateListener listener){
        listeners.remove(listener);
    }

    /** 通知所有监听器：主题已变更 */
    public void notifyThemeChanged(){
        // A callback that adds or removes listeners changes the list during this loop, which can
        // make the iterator throw ConcurrentModificationException.
        for(StateListener stateListener : listeners){
            stateListener.onThemeChanged();
        }
    }

    /** 通知所有监听器：语言已变更 */
    public void notifyLanguageChanged(){
        for(StateListener stateListener : listeners){
            stateListener.onLanguageChanged();
        }
    }

    /** 通知所有监听器：收藏已变更 */
    public void notifyFavoritesChanged(){
        for(StateListener stateListener : listeners){
            stateListener.onFavoritesChanged();
        }
    }

}
