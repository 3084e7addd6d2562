/*
 * Lists the emoticons of one category, which arrives as a CategoryInfo extra. A tap copies an
 * emoticon to the clipboard, and a long press opens an action menu for it. After a delete from
 * that menu, the adapter reloads and the screen switches between the list and the empty message.
 * Every menu action notifies favorites observers.
 */
package com.pridelin.emoticons.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelin.emoticons.CustomToolbarActivity;
import com.pridelin.emoticons.ItemListeners;
import com.pridelin.emoticons.R;
import com.pridelin.emoticons.adapter.EmoticonGridAdapter;
import com.pridelin.emoticons.dialog.EmoticonMenuDialog;
import com.pridelin.emoticons.state.StateNotifier;
import com.pridelin.emoticons.util.ClipboardHelper;
import com.pridelin.emoticons.model.CategoryInfo;
import com.pridelin.emoticons.model.Emoticon;

/**
 * 分类的颜文字列表
 */
public class EmoticonsListActivity extends CustomToolbarActivity implements ItemListeners.ClickListener
        , ItemListeners.LongClickListener {

    private ListView listView;

    private EmoticonGridAdapter listAdapter;

    private EmoticonMenuDialog actionMenu;

    private TextView emptyView;

    @Override
    public void onItemClick(View view, Object data) {
        Emoticon emoticonObject = (Emoticon) data;
        String emoticon = emoticonObject.getEmoticonText();
        // A tap only copies the text; the list itself does not change.
        ClipboardHelper.copyText(this, emoticon);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_emoticons_list;
    }

    @Override
    public boolean onItemLongClick(View view, Object data) {
        Emoticon emoticon = (Emoticon) data;
        // A new dialog is built for each long press; the field keeps only the latest one, so
        // onDestroy can dismiss it.
        actionMenu = new EmoticonMenuDialog(this, emoticon);
        actionMenu.show();
        actionMenu.setListener(new ItemListeners.ActionHandler() {
            @Override
            public void perform(Operation operation, Object param) {
                // Only DELETE reloads this list; other operations leave it as it is, but still
                // notify below.
                if (operation == Operation.DELETE) {
                    listAdapter.reload();
                    if (listAdapter.getCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
                // Runs for every operation, since any menu action may change the favorites shown
                // on other screens.
                StateNotifier.getInstance().notifyFavoritesChanged();
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "category" extra is required; without it, category is null and getCategoryName
        // throws.
        CategoryInfo category = getIntent().getParcelableExtra("category");
        setTitleText(category.getCategoryName());

        listView = (ListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        listAdapter = new EmoticonGridAdapter(this, category.getCategoryId());
        // When the category starts empty, the adapter is never attached to the list and the click
        // listeners are never set.
        if (listAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listAdapter.setClickListener(this);
            listAdapter.setLongClickListener(this);
            listView.setAdapter(listAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any menu still open, so the dialog does not outlive the activity's window.
        if (actionMenu != null) {
            actionMenu.dismiss();
        }
    }

}
