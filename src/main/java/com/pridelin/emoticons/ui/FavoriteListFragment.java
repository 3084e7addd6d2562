/*
 * Shows the favorites list; a tap copies an emoticon and a long press opens an action menu for it.
 * Loading is gated: once the views are ready, the page is visible and data is not yet loaded, an
 * AsyncTask builds the adapter off the main thread. The adapter is then attached on the main
 * thread, and the screen shows either the list or the empty message. refresh reloads the adapter
 * and makes the same switch, and every menu action triggers refresh.
 */
package com.pridelin.emoticons.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelin.emoticons.BaseFragment;
import com.pridelin.emoticons.ItemListeners;
import com.pridelin.emoticons.R;
import com.pridelin.emoticons.adapter.EmoticonListAdapter;
import com.pridelin.emoticons.dialog.EmoticonMenuDialog;
import com.pridelin.emoticons.util.ClipboardHelper;
import com.pridelin.emoticons.util.DeviceUtil;
import com.pridelin.emoticons.model.Emoticon;

/**
 * 收藏夹
 */
public class FavoriteListFragment extends BaseFragment implements ItemListeners.ClickListener
        , ItemListeners.LongClickListener {

    private EmoticonListAdapter favoriteAdapter;

    private EmoticonMenuDialog actionMenu;

    private TextView emptyView;

    private ListView listView;

    /**
     * The page index is saved in the arguments under "position"; onCreate reads it back into
     * pageIndex.
     */
    public static FavoriteListFragment newInstance(int pageIndex) {
        FavoriteListFragment favoriteListFragment = new FavoriteListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", pageIndex);
        favoriteListFragment.setArguments(bundle);
        return favoriteListFragment;
    }

    @Override
    public void initViews(View parentView) {
        listView = (ListView) parentView.findViewById(R.id.listView);
        emptyView = (TextView) parentView.findViewById(R.id.tv_empty);
        // Marked ready before loadData so the gated load can start now if the page is already
        // visible.
        initialized = true;
        loadData();
    }

    @Override
    public void onItemClick(View view, Object data) {
        Emoticon emoticonObject = (Emoticon) data;
        String emoticon = emoticonObject.getEmoticonText();
        ClipboardHelper.copyText(getActivity(), emoticon);
    }

    @Override
    public boolean onItemLongClick(View view, Object data) {
        Emoticon emoticon = (Emoticon) data;
        actionMenu = new EmoticonMenuDialog(getActivity(), emoticon);
        actionMenu.show();
        actionMenu.setListener(new ItemListeners.ActionHandler() {
            @Override
            public void perform(Operation operation, Object param) {
                // Refreshes after every menu action, whatever the operation was.
                refresh();
            }
        });
        return true;
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (initialized && userVisible && !dataLoaded) {
            showProgress();
            FavoritesLoadTask task = new FavoritesLoadTask();
            // Where DeviceUtil reports that parallel execution is supported, the task runs on the
            // thread pool so it does not queue behind other tasks on the default executor.
            // Otherwise the plain execute call is used.
            if (DeviceUtil.supportsParallelExecution()) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Requires the load task to have assigned favoriteAdapter; until then, the field is null.
        favoriteAdapter.reload();
        if (favoriteAdapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_favorites_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set through newInstance; without them, getArguments returns null.
        pageIndex = getArguments().getInt("position");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses any open menu when the fragment's view is torn down.
        if (actionMenu != null) {
            actionMenu.dismiss();
        }
    }

    class FavoritesLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return loadFavoritesInBackground(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showFavorites(aVoid);
        }

        /**
         * Runs on a background thread, so whatever the adapter's constructor loads stays off the
         * main thread. It also wires this fragment up as the adapter's click and long-click
         * listener.
         */
        protected Void loadFavoritesInBackground(Void... params) {
            favoriteAdapter = new EmoticonListAdapter(getActivity());
            favoriteAdapter.setClickListener(FavoriteListFragment.this);
            favoriteAdapter.setLongClickListener(FavoriteListFragment.this);
            return null;
        }

        /**
         * Runs on the main thread after the background step. dataLoaded is set here, then the
         * adapter is attached and the list or the empty view is chosen by item count.
         */
        protected void showFavorites(Void result) {
            super.onPostExecute(result);
            dataLoaded = true;
            hideProgress();
            listView.setAdapter(favoriteAdapter);
            if (favoriteAdapter.getCount() == 0) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
