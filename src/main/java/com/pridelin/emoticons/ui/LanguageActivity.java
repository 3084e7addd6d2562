/*
 * Shows a list of languages; a tap stores the chosen index, reapplies the locale to the
 * application context, tells state listeners, and returns to the settings screen.
 */
package com.pridelin.emoticons.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pridelin.emoticons.AppSettings;
import com.pridelin.emoticons.CustomToolbarActivity;
import com.pridelin.emoticons.ItemListeners;
import com.pridelin.emoticons.R;
import com.pridelin.emoticons.adapter.LanguageAdapter;
import com.pridelin.emoticons.state.StateNotifier;
import com.pridelin.emoticons.util.LocaleHelper;

public class LanguageActivity extends CustomToolbarActivity implements ItemListeners.ClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_language;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.language_title);
        ListView listView = (ListView) findViewById(R.id.listView);
        LanguageAdapter adapter = new LanguageAdapter(this);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, Object obj) {
        // The adapter must pass the language as an Integer. The value is saved before the locale
        // is applied and listeners are notified, so both later steps run after the new choice is
        // stored.
        AppSettings.getInstance(this).setLanguage(((Integer) obj).intValue());
        LocaleHelper.applyLocale(getApplicationContext());
        StateNotifier.getInstance().notifyLanguageChanged();
        Intent intent = new Intent();
        intent.setClass(LanguageActivity.this, SettingActivity.class);
        // CLEAR_TOP finishes every activity above an existing SettingActivity in the task, this
        // one included, so a second settings screen is not stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
