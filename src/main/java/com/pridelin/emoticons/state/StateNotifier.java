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
        listeners.add(listener);
    }

    /** 移除监听器 */
    public void removeListener(StateListener listener){
        listeners.remove(listener);
    }

    /** 通知所有监听器：恢复 */
    public void notifyResumed(){
        for(StateListener stateListener : listeners){
            stateListener.onResumed();
        }
    }

    /** 通知所有监听器：暂停 */
    public void notifyPaused(){
        for(StateListener stateListener : listeners){
            stateListener.onPaused();
        }
    }

    /** 通知所有监听器：停止 */
    public void notifyStopped(){
        for(StateListener stateListener : listeners){
            stateListener.onStopped();
        }
    }

}
