/*
 * Shows one page of emoticon groups in an expandable list. The page index arrives in the fragment
 * arguments and is read in onCreate. Loading is lazy: loadData starts a background task only once
 * the views are bound, the page is visible and nothing has loaded yet. The task builds the adapter
 * off the main thread, then attaches it and expands every group. A tap copies an emoticon's text
 * to the clipboard, and a long press opens a menu whose actions make the host activity refresh its
 * favorites.
 */
package com.pridelin.emoticons.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.pridelin.emoticons.BaseFragment;
import com.pridelin.emoticons.Emoticons1Activity;
import com.pridelin.emoticons.ItemListeners;
import com.pridelin.emoticons.R;
import com.pridelin.emoticons.adapter.EmoticonGroupAdapter;
import com.pridelin.emoticons.dialog.EmoticonMenuDialog;
import com.pridelin.emoticons.util.ClipboardHelper;
import com.pridelin.emoticons.util.DeviceUtil;
import com.pridelin.emoticons.model.Emoticon;

public class MoodListFragment extends BaseFragment implements ItemListeners.ClickListener,
		ItemListeners.LongClickListener {

	/**
	 * The page index travels under the "position" key, which onCreate reads back from
	 * getArguments(). Creating the fragment through this factory is what puts that key in place.
	 */
	public static MoodListFragment newInstance(int pageIndex) {
		MoodListFragment fragment = new MoodListFragment();
		Bundle args = new Bundle();
		args.putInt("position", pageIndex);
		fragment.setArguments(args);
		return fragment;
	}

	private ExpandableListView expandListView;
	private EmoticonGroupAdapter moodAdapter;
	private EmoticonMenuDialog popup;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_emoticon_expandlist;
	}

	@Override
	public void initViews(View contentView) {
		expandListView = (ExpandableListView) contentView.findViewById(R.id.expandListView);
		// The flag must be set before loadData, whose guard also needs the page to be visible to
		// the user and not yet loaded.
		initialized = true;
		loadData();
	}

	@Override
	public void onItemClick(View view, Object obj) {
		String content = ((Emoticon) obj).getEmoticonText();
		ClipboardHelper.copyText(getActivity(), content);
	}

	@Override
	public boolean onItemLongClick(View view, Object obj) {
		// A new dialog is built on each long press. The field keeps only the latest one, so
		// onDestroyView can dismiss it.
		popup = new EmoticonMenuDialog(getContext(), (Emoticon) obj);
		popup.show();
		// Any operation from the menu triggers a favorites refresh; the cast requires the host
		// activity to be an Emoticons1Activity.
		popup.setListener(new ItemListeners.ActionHandler() {
			@Override
			public void perform(ItemListeners.ActionHandler.Operation operation, Object data) {
				((Emoticons1Activity) getActivity()).refreshFavorites();
			}
		});
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	@Override
	protected void loadData() {
		super.loadData();
		// The flags initialized and userVisible come from the base class; dataLoaded turns true
		// only when the task finishes, in showMoods.
		if (initialized && userVisible && !dataLoaded) {
			showProgress();
			LoadMoodsTask task = new LoadMoodsTask();
			// Where supported, the task runs on the thread pool instead of the serial default, so
			// it does not queue behind other AsyncTasks.
			if (DeviceUtil.supportsParallelExecution()) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				task.execute();
			}
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		// The adapter exists only after the load task has built it, so a refresh before then does
		// nothing.
		if (moodAdapter != null) {
			moodAdapter.reload();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageIndex = getArguments().getInt("position");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismissing here keeps a menu that is still open from outliving the fragment's view.
		if (popup != null) {
			popup.dismiss();
		}
	}

	class LoadMoodsTask extends AsyncTask<Void, Object, Void> {
		protected Void buildMoodAdapter(Void... params) {
			// Runs on a worker thread and only builds the adapter and wires this fragment as its
			// click and long-click listener; views are touched later on the main thread.
			moodAdapter = new EmoticonGroupAdapter(pageIndex);
			moodAdapter.setClickListener(MoodListFragment.this);
			moodAdapter.setLongClickListener(MoodListFragment.this);
			return null;
		}
		
		/**
		 * Reached from onPostExecute, so it runs on the main thread and may touch views.
		 */
		protected void showMoods (Void result){
			super.onPostExecute(result);
			dataLoaded = true;
			hideProgress();
			expandListView.setVisibility(View.VISIBLE);
			expandListView.setAdapter(moodAdapter);
			// Every group is expanded so all emoticons show without extra taps.
			for (int i = 0; i < moodAdapter.getGroupCount(); i++) {
				expandListView.expandGroup(i);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			return buildMoodAdapter(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			showMoods(result);

		}
	}
}
