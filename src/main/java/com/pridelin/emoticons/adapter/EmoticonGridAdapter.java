/*
 * Shows the emoticons of one category, or the favorites when category is -1, as rows of three
 * slots in a plain list. loadEmoticons queries the emoticon table ordered by length and pads the
 * result with null slots by measured text width, using the same rules as the grouped adapter.
 * getView binds slots 3n to 3n+2 of that flat list to the three TextViews of row n. Taps on
 * visible slots forward the Emoticon tag to the registered listeners, and reload rebuilds the
 * slots before notifying the list.
 */
package com.pridelin.emoticons.adapter;

import SQLite3.Database;
import SQLite3.MatrixCursor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import java.util.List;

public class EmoticonGridAdapter extends BaseAdapter implements OnClickListener, OnLongClickListener {

	private LayoutInflater inflater;
	/**
	 * -1 selects favorites; any other value is matched against the category column, with no filter
	 * on column1.
	 */
	private int category;
	private List<Emoticon> emoticons;
	private ClickListener clickListener;
	private LongClickListener longClickListener;
	/**
	 * Pixel widths are computed once in the constructor and reused by every loadEmoticons call, so
	 * they reflect the screen width at construction.
	 */
	private int wideWidth;
	private int narrowWidth;
	
	public EmoticonGridAdapter(Context context, int category) {
		inflater = LayoutInflater.from(context);
		// Example: a 720px screen at 2px per dp gives total 712, wide (712-4)/2-24 = 330 and
		// narrow (712-8)/3-24 = 210.
		int totalWidth = DisplayUtils.getScreenWidth(context) - DensityUtil.dp2px(context, 2f) * 2;
		wideWidth = (totalWidth - DensityUtil.dp2px(context, 2f)) / 2 - DensityUtil.dp2px(context, 6f) * 2;
		narrowWidth = (totalWidth - DensityUtil.dp2px(context, 2f) * 2 ) / 3 - DensityUtil.dp2px(context, 6f) * 2;
		this.category = category;
		loadEmoticons();
	}
	
	public void loadEmoticons() {
		// A fresh list replaces the previous one at the start of every load.
		emoticons = new ArrayList<Emoticon>();
		String selection = "";
		String[] selectionArgs = null;
		// Local packing state, starting at a row start each load.
		int layoutState = 6;
		switch (category) {
		case -1:
			// favorites are stored with column1 = 3
			selection = "column1 = ?";
			selectionArgs = new String[]{"3"};
			break;
		default:
			selection = "category = ?";
			selectionArgs = new String[]{String.valueOf(category)};	
		}
		Database database = FavoriteDao.getInstance(App.getAppContext()).openDatabase();
		StringBuilder sb = new StringBuilder(120);
		sb.append("SELECT * FROM ").append("emoticon");
		sb.append(" WHERE ").append(selection);
		sb.append(" ORDER BY ").append("length ASC");
		// Query values are bound as arguments; only the fixed selection text is built into the SQL
		// string.
		MatrixCursor cursor = database.query(sb.toString(), selectionArgs);
		if (cursor != null) {
			while(cursor.moveToNext()) {
				Emoticon emoticon = new Emoticon();
				emoticon.setEmoticonId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
				emoticon.setEmoticonText(cursor.getString(cursor.getColumnIndexOrThrow("content")));
				emoticon.setCategory(cursor.getInt(cursor.getColumnIndexOrThrow("category")));
				emoticon.setTextLength(cursor.getInt(cursor.getColumnIndexOrThrow("length")));
				emoticon.setFavoriteFlag(cursor.getString(cursor.getColumnIndexOrThrow("favorites")));
				emoticon.setEmoticonType(cursor.getInt(cursor.getColumnIndexOrThrow("column1")));   // 1:快乐表情,2:无奈,3:常用
				
				int textWidth = DisplayUtils.measureTextWidth(App.getAppContext(), emoticon.getEmoticonText());
				// 6 means the next item starts a row, 4 means one narrow item is in slot 0, 3
				// means a gap and a half-row item fill slots 0 and 1, and 2 means two narrow items
				// fill slots 0 and 1.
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
					} else if (textWidth > narrowWidth) {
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
				emoticons.add(emoticon);
			}
			// Pads the tail to a full row so getCount's size/3 covers every item; 5 entries get
			// one null to make 6, which is two rows.
			if (emoticons.size() % 3 == 1) {
				emoticons.add(null);
				emoticons.add(null);
			} else if (emoticons.size() % 3 == 2){
				emoticons.add(null);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		// A failure to close is only printed; the loaded slots are kept.
		if (database != null) {
			try {
				database.close();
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
	
	public void reload() {
		loadEmoticons();
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		// Counts rows of three slots, not emoticons.
		return emoticons == null ? 0 : emoticons.size() / 3;
	}

	@Override
	public Object getItem(int position) {
		return emoticons == null ? null : emoticons.subList(position * 3, position * 3 + 3);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_emoticon_list, null, false);
			holder = new GridItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}
		// Row n binds slots 3n to 3n+2; a null slot hides its TextView, and visibility is reset on
		// every bind because rows are recycled.
		Emoticon emoticonOne = emoticons.get(position * 3);
		Emoticon emoticonTwo = emoticons.get(position * 3 + 1);
		Emoticon emoticonThree = emoticons.get(position * 3 + 2);
		
		if (emoticonOne == null) {
			holder.textOne.setVisibility(View.GONE);
		} else {
			holder.textOne.setVisibility(View.VISIBLE);
			holder.textOne.setText(emoticonOne.getEmoticonText());
			holder.textOne.setOnClickListener(this);
			holder.textOne.setOnLongClickListener(this);
			holder.textOne.setTag(emoticonOne);
		}
		
		if (emoticonTwo == null) {
			holder.textTwo.setVisibility(View.GONE);
		} else {
			holder.textTwo.setVisibility(View.VISIBLE);
			holder.textTwo.setText(emoticonTwo.getEmoticonText());
			holder.textTwo.setOnClickListener(this);
			holder.textTwo.setOnLongClickListener(this);
			holder.textTwo.setTag(emoticonTwo);
		}
		
		if (emoticonThree == null) {
			holder.textThree.setVisibility(View.GONE);
		} else {
			holder.textThree.setVisibility(View.VISIBLE);
			holder.textThree.setText(emoticonThree.getEmoticonText());
			holder.textThree.setOnClickListener(this);
			holder.textThree.setOnLongClickListener(this);
			holder.textThree.setTag(emoticonThree);
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		if (clickListener != null) {
			// Forwards the view and its Emoticon tag; nothing happens when no listener is set.
			clickListener.onItemClick(view, view.getTag());
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Returns false with no listener, so the long press is left unconsumed.
		return longClickListener != null ? longClickListener.onItemLongClick(view, view.getTag()) : false; 
	}
	
	class GridItemHolder {
		TextView textOne;
		TextView textTwo;
		TextView textThree;
		
		public GridItemHolder(View rootView) {
			textOne = (TextView) rootView.findViewById(R.id.tv_child_one);
			textTwo = (TextView) rootView.findViewById(R.id.tv_child_two);
			textThree = (TextView) rootView.findViewById(R.id.tv_child_three);
		}
	}
	
}
