package com.pridelin.emoticons.state;

/** 状态监听器 */
public interface StateListener {

    void onResumed();

    void onPaused();

    void onStopped();

}
