/*
 * Lets the user type an emoticon, previews it live and saves it as a favorite when the toolbar
 * action is pressed. On save, the text is first inserted as an emoticon, and the id returned
 * builds an Emoticon marked as favorite. That object is then inserted into favorites, observers
 * are told favorites changed, and the screen closes. The keyboard's Done, Send or Enter key only
 * hides the keyboard; it never saves.
 */
package com.pridelin.emoticons.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pridelin.emoticons.CustomToolbarActivity;
import com.pridelin.emoticons.ItemListeners;
import com.pridelin.emoticons.R;
import com.pridelin.emoticons.database.FavoriteDao;
import com.pridelin.emoticons.state.StateNotifier;
import com.pridelin.emoticons.util.ByteLengthInputFilter;
import com.pridelin.emoticons.util.ToastHelper;
import com.pridelin.emoticons.model.Emoticon;
import com.pridelin.emoticons.widget.ClearEditText;

/**
 * 添加颜文字
 */
public class AddEmotionActivity extends CustomToolbarActivity {

    private ClearEditText editText;

    private TextView previewView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_emotion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleRes(R.string.add_title);

        setActionVisible(true);
        actionButton.setImageResource(R.drawable.ic_done_24px);
        actionButton.setContentDescription(getResources().getString(R.string.action_add));

        editText = (ClearEditText) findViewById(R.id.edit_emoticon);
        previewView = (TextView) findViewById(R.id.tv_show);
        // setFilters replaces the field's whole filter array, so this byte-length cap of 30 is the
        // only filter on the field.
        InputFilter[] filters = {new ByteLengthInputFilter(30)};
        editText.setFilters(filters);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions such as Send and Done arrive with a null KeyEvent, so the event is
                // null-checked before its key code is read. Only the key-down half of a hardware
                // Enter is consumed here.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    hideSoftInput(AddEmotionActivity.this, editText);
                    return true;
                }
                return false;
            }
        });
        editText.setTextChangeListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(Editable s) {
                String text = s.toString();
                // The preview mirrors the field on every change, including clearing it to empty.
                previewView.setText(text);
            }
        });

        setActionListener(new ItemListeners.ActionCallback() {
            @Override
            public void execute() {
                String emoticon = editText.getText().toString();
                // TextUtils.isEmpty is true for null or zero length, so whitespace-only text still
                // passes and is saved.
                if (TextUtils.isEmpty(emoticon)) {
                    ToastHelper.showToast(R.string.tips_add_null);
                } else {
                    // This insert must come first: the id it returns identifies the Emoticon
                    // object that insertFavorite stores next.
                    int emoticonId = FavoriteDao.getInstance(AddEmotionActivity.this)
                            .insertEmoticon(emoticon);
                    // The stored length is the byte count from ByteLengthInputFilter, narrowed to
                    // int, not the character count.
                    Emoticon emoticonObj = new Emoticon(emoticonId, emoticon, (int) ByteLengthInputFilter.getByteLength(emoticon));
                    FavoriteDao.getInstance(AddEmotionActivity.this).insertFavorite(emoticonObj);
                    ToastHelper.showToast(R.string.tips_add_success);
                    // Fires only after both inserts, so any screen that reloads on this notice
                    // sees the new entry.
                    StateNotifier.getInstance().notifyFavoritesChanged();
                    finish();
                }
            }
        });
    }
}
