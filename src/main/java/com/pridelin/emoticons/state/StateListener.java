/*
 * Callbacks for the three changes StateNotifier broadcasts: theme, language and favorites.
 */
package com.pridelin.emoticons.state;

/** 状态监听器 */
public interface StateListener {

    void onThemeChanged();

    void onLanguageChanged();

    void onFavoritesChanged();

}
