/*
 * Builds an expandable list of emoticon categories for one emoticon type. loadGroups reads each
 * category from the emoticon table in ascending length order, measures every text, and pads the
 * list with null slots so that each child row of three slots holds items sized to the screen
 * width. getChildrenCount and getChildView then read that flat per-group list three slots at a
 * time and hide null slots. Taps on a visible slot are forwarded, with the Emoticon tag, to the
 * registered listeners. reload must run after the table changes so the padding and rows are
 * rebuilt before notifyDataSetChanged.
 */
package com.pridelin.emoticons.adapter;

import SQLite3.Database;
import SQLite3.MatrixCursor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pridelin.emoticons.App;
import com.pridelin.emoticons.ItemListeners.ClickListener;
import com.pridelin.emoticons.ItemListeners.LongClickListener;
import com.pridelin.emoticons.R;
import com.pridelin.emoticons.database.FavoriteDao;
import com.pridelin.emoticons.model.Emoticon;
import com.pridelin.emoticons.util.DensityUtil;
import com.pridelin.emoticons.util.DisplayUtils;

import java.util.ArrayList;

public class EmoticonGroupAdapter extends BaseExpandableListAdapter implements OnClickListener, OnLongClickListener {

	private LayoutInflater inflater;
	private int emoticonType;							// 1:happy, 2:sad
	/**
	 * One flat list per shown category; after loading its size is always a multiple of three, and
	 * null entries are empty slots, not missing data.
	 */
	private ArrayList<ArrayList<Emoticon>> groups;
	/**
	 * Indexed by group position, so entry k titles the k-th list added to groups, not category k.
	 */
	private String[] groupTitles;
	private ClickListener clickListener;
	private LongClickListener longClickListener;
	/**
	 * Largest text width, in pixels, treated as fitting half a row; anything wider gets a whole
	 * row to itself.
	 */
	private int wideWidth;
	/**
	 * Largest text width treated as fitting a third of a row; texts between this and wideWidth get
	 * half a row.
	 */
	private int narrowWidth;
	/**
	 * Packing cursor for loadGroups: 6 means the next item starts a row, 4 means one narrow item
	 * is in slot 0, 3 means a gap and a half-row item fill slots 0 and 1, and 2 means two narrow
	 * items fill slots 0 and 1.
	 */
	private int layoutState = 6;
	
	/**
	 * Loads synchronously on construction, so every category query runs on the calling thread
	 * before the adapter is usable.
	 */
	public EmoticonGroupAdapter(int emojiType) {
		inflater = LayoutInflater.from(App.getAppContext());
		groups = new ArrayList<ArrayList<Emoticon>>();
		this.emoticonType = emojiType;
		loadGroups();
	}
	
	@SuppressWarnings("resource")
	public void loadGroups() {
		// Cleared in place, so the groups reference stays the same across reload.
		groups.clear();
		// Widths are in pixels. The screen loses 2dp at each edge, the half width loses one 2dp
		// gap and the third width two gaps, and each cell loses 6dp per side. At 1080px and 3px
		// per dp: total 1068, wide (1068-6)/2-36 = 495, narrow (1068-12)/3-36 = 316.
		int totalWidth = DisplayUtils.getScreenWidth(App.getAppContext()) - DensityUtil.dp2px(App.getAppContext(), 2f) * 2;
		wideWidth = (totalWidth - DensityUtil.dp2px(App.getAppContext(), 2f)) / 2 - DensityUtil.dp2px(App.getAppContext(), 6f) * 2;
		narrowWidth = (totalWidth - DensityUtil.dp2px(App.getAppContext(), 2f) * 2 ) / 3 - DensityUtil.dp2px(App.getAppContext(), 6f) * 2;
		Database db = FavoriteDao.getInstance(App.getAppContext()).openDatabase();
		int firstCategory = 0;
		int lastCategory = 0;
		// Type 1 covers categories 1 to 21 and type 2 covers 22 to 35; any other type leaves both
		// bounds at 0, so only category 0 is queried.
		if (emoticonType == 1) {
			firstCategory = 1;
			lastCategory = 21;
			groupTitles = App.getAppContext().getResources().getStringArray(R.array.happy_group_titles);
		} else if (emoticonType == 2) {
			firstCategory = 22;
			lastCategory = 35;
			groupTitles = App.getAppContext().getResources().getStringArray(R.array.sad_group_titles);
		}
		for (int i = firstCategory; i <= lastCategory; i++) {
			// Each category starts on a fresh row, so packing state never carries over between
			// groups.
			layoutState = 6;
			ArrayList<Emoticon> emoticons = new ArrayList<Emoticon>();
			String selection = "column1 = ? AND category = ?";
			// Type and category are bound as string arguments; only rows matching both are read.
			String[] selectionArgs = new String[]{"" + emoticonType, "" + i};
			StringBuilder sb = new StringBuilder(120);
			sb.append("SELECT * FROM ").append("emoticon");
			sb.append(" WHERE ").append(selection);
			// Rows arrive ordered by the stored length column, not by measured width, and are
			// packed in that order.
			sb.append(" ORDER BY ").append("length ASC");
			MatrixCursor cursor = db.query(sb.toString(), selectionArgs);
			if (cursor != null) {
				while(cursor.moveToNext()) {
					Emoticon emoticon = new Emoticon();
					emoticon.setEmoticonId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
					emoticon.setEmoticonText(cursor.getString(cursor.getColumnIndexOrThrow("content")));
					emoticon.setCategory(cursor.getInt(cursor.getColumnIndexOrThrow("category")));
					emoticon.setTextLength(cursor.getInt(cursor.getColumnIndexOrThrow("length")));
					emoticon.setFavoriteFlag(cursor.getString(cursor.getColumnIndexOrThrow("favorites")));
					emoticon.setEmoticonType(cursor.getInt(cursor.getColumnIndexOrThrow("column1")));   // 1:快乐表情,2:无奈,3:常用
					
					// Measured pixel width picks the slot size: above wideWidth a full row, above
					// narrowWidth half a row, otherwise a third.
					int textWidth = DisplayUtils.measureTextWidth(App.getAppContext(), emoticon.getEmoticonText());
					// Each branch adds nulls so the item lands where its size allows, keeping size
					// mod 3 at 0 for state 6, 1 for state 4 and 2 for states 3 and 2. From state
					// 6, a wide item gets two nulls, so the row reads null, null, item.
					if (layoutState == 6) {
						if (textWidth > wideWidth) {
							emoticons.add(null);
							emoticons.add(null);
							layoutState = 6;
						} else if (textWidth > narrowWidth) {
							emoticons.add(null);
							layoutState = 3;
						} else {
							layoutState = 4;
						}
					} else if (layoutState == 4) {
						if (textWidth > wideWidth) {
							emoticons.add(null);
							emoticons.add(null);
							emoticons.add(null);
							emoticons.add(null);
							layoutState = 6;
						} else if (textWidth > narrowWidth) {
							emoticons.add(null);
							layoutState = 6;
						} else {
							layoutState = 2;
						}
					} else if (layoutState == 3) {
						if (textWidth > wideWidth) {
							emoticons.add(null);
							emoticons.add(null);
							emoticons.add(null);
							layoutState = 6;
						} else if (emoticon.getTextLength() > narrowWidth) {
							layoutState = 6;
						} else {
							layoutState = 6;
						}
					} else if (layoutState == 2) {
						if (textWidth > wideWidth) {
							emoticons.add(null);
							emoticons.add(null);
							emoticons.add(null);
							layoutState = 6;
						} else if (textWidth > narrowWidth) {
							emoticons.add(null);
							emoticons.add(null);
							layoutState = 3;
						} else {
							layoutState = 6;
						}
					}
					// The emoticon is always appended after whatever padding its branch added.
					emoticons.add(emoticon);
				}
				// Pads the tail to a whole row so that size/3 counts every item and getChildView
				// never reads past the end; for example, 7 entries get two nulls, giving 9 slots
				// and three rows.
				if (emoticons.size() % 3 == 1) {
					emoticons.add(null);
					emoticons.add(null);
				} else if (emoticons.size() % 3 == 2) {
					emoticons.add(null);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			// Category 34 is queried but its list is not added, so group positions after it are
			// shifted by one relative to category numbers.
			if (i != 34) {
				groups.add(emoticons);
			}
		}
		// The database is closed once, after all categories; each cursor was already closed inside
		// the loop.
		if (db != null) {
			try {
				db.close();
			} catch (SQLite3.Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void setLongClickListener(LongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}
	
	/**
	 * Rebuilds the slot lists before notifying, so rebound views read the new layout.
	 */
	public void reload() {
		loadGroups();
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are rows of three slots, not single objects; emoticons reach callers through
		// the view tags instead.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ExpandableHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_emoticon_list, null, false);
			holder = new ExpandableHolder(convertView, true);
			convertView.setTag(holder);
		} else {
			holder = (ExpandableHolder) convertView.getTag();
		}
		
		// Child row n reads slots 3n, 3n+1 and 3n+2; the padding in loadGroups guarantees all
		// three exist.
		Emoticon childEmoticonOne = groups.get(groupPosition).get(childPosition * 3);
		Emoticon childEmoticonTwo = groups.get(groupPosition).get(childPosition * 3 + 1);
		Emoticon childEmoticonThree = groups.get(groupPosition).get(childPosition  * 3 + 2);
		
		// Recycled rows may have shown an item in this slot, so visibility is set on both paths.
		// The Emoticon is stored as the tag for onClick and onLongClick to pass on.
		if (childEmoticonOne == null) {
			holder.childOne.setVisibility(View.GONE);
		} else {
			holder.childOne.setVisibility(View.VISIBLE);
			holder.childOne.setText(childEmoticonOne.getEmoticonText());
			holder.childOne.setOnClickListener(this);
			holder.childOne.setOnLongClickListener(this);
			holder.childOne.setTag(childEmoticonOne);
		}
		
		if (childEmoticonTwo == null) {
			holder.childTwo.setVisibility(View.GONE);
		} else {
			holder.childTwo.setVisibility(View.VISIBLE);
			holder.childTwo.setText(childEmoticonTwo.getEmoticonText());
			holder.childTwo.setOnClickListener(this);
			holder.childTwo.setOnLongClickListener(this);
			holder.childTwo.setTag(childEmoticonTwo);
		}
		
		if (childEmoticonThree == null) {
			holder.childThree.setVisibility(View.GONE);
		} else {
			holder.childThree.setVisibility(View.VISIBLE);
			holder.childThree.setText(childEmoticonThree.getEmoticonText());
			holder.childThree.setOnClickListener(this);
			holder.childThree.setOnLongClickListener(this);
			holder.childThree.setTag(childEmoticonThree);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Number of three-slot rows, exact because loadGroups pads each list to a multiple of
		// three.
		return groups != null && groups.get(groupPosition) != null ? groups.get(groupPosition).size() / 3 : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ExpandableHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_emoticon_group_list, null, false);
			holder = new ExpandableHolder(convertView, false);
			convertView.setTag(holder);
		} else {
			holder = (ExpandableHolder) convertView.getTag();
		}
		// groupTitles must have at least as many entries as groups, because it is indexed directly
		// by position.
		holder.categoryTitle.setText(groupTitles[groupPosition]);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; taps are handled by the listeners that getChildView sets on
		// each TextView.
		return false;
	}

	@Override
	public void onClick(View view) {
		if (clickListener != null) {
			clickListener.onItemClick(view, view.getTag());
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Without a listener this returns false, so the long press is not consumed.
		return longClickListener != null ? longClickListener.onItemLongClick(view, view.getTag()) : false; 
	}

	/**
	 * Serves both headers and child rows; isChild decides which views are looked up, so the other
	 * fields stay null.
	 */
	class ExpandableHolder {
		TextView childOne;
		TextView childTwo;
		TextView childThree;
		TextView categoryTitle;
		
		public ExpandableHolder(View rootView, boolean isChild) {
			if (isChild) {
				childOne = (TextView) rootView.findViewById(R.id.tv_child_one);
				childTwo = (TextView) rootView.findViewById(R.id.tv_child_two);
				childThree = (TextView) rootView.findViewById(R.id.tv_child_three);
			} else {
				categoryTitle = (TextView) rootView.findViewById(R.id.tv_category);
			}
		}
	}
}
