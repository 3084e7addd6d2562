/*
 * Shows the favorites returned by FavoriteDao.getFavorites as rows of three slots. loadEmoticons
 * measures each favorite's text, inserts null slots with the same width-based packing the other
 * emoticon adapters use, and pads the end to a whole row. getView then binds slots 3n to 3n+2 to
 * row n and hides the null ones. Taps forward the Emoticon stored in the view tag to the
 * registered listeners, and reload repeats the load before notifying the list.
 */
package com.pridelin.emoticons.adapter;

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

public class EmoticonListAdapter extends BaseAdapter implements OnClickListener, OnLongClickListener {

	private LayoutInflater inflater;
	private List<Emoticon> emoticons;
	private ClickListener clickListener;
	private LongClickListener longClickListener;
	/**
	 * Half-row and third-row text limits in pixels, fixed at construction from the screen width.
	 */
	private int wideWidth;
	private int narrowWidth;
	
	public EmoticonListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		int totalWidth = DisplayUtils.getScreenWidth(context) - DensityUtil.dp2px(context, 2f) * 2;
		wideWidth = (totalWidth - DensityUtil.dp2px(context, 2f)) / 2 - DensityUtil.dp2px(context, 6f) * 2;
		narrowWidth = (totalWidth - DensityUtil.dp2px(context, 2f) * 2 ) / 3 - DensityUtil.dp2px(context, 6f) * 2;
		loadEmoticons();
	}
	
	public void loadEmoticons() {
		emoticons = new ArrayList<Emoticon>();
		// Starts at a row start and moves per favorite: 6 is a row start, 4 means one narrow item
		// is placed, 3 means a gap plus a half-row item, and 2 means two narrow items.
		int layoutState = 6;
		ArrayList<Emoticon> favorites = FavoriteDao.getInstance(App.getAppContext()).getFavorites();
		// Favorites are packed in the order the DAO returns them; no sorting happens here.
		for(Emoticon emoticon : favorites) {
			int textWidth = DisplayUtils.measureTextWidth(App.getAppContext(), emoticon.getEmoticonText());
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
				// Example: entries [a] become [a, null, null, null, null, wide], so row 0 shows
				// only a and row 1 only the wide item.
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
		// Trailing padding keeps the size a multiple of three; an empty favorites list stays empty
		// and getCount returns 0.
		if (emoticons.size() % 3 == 1) {
			emoticons.add(null);
			emoticons.add(null);
		} else if (emoticons.size() % 3 == 2){
			emoticons.add(null);
		}
		// Only the DAO's list is emptied; its Emoticon objects remain referenced from the slot
		// list.
		favorites.clear();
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
		// Number of three-slot rows, exact because loadEmoticons pads to whole rows.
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
		ListItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_emoticon_list, null, false);
			holder = new ListItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}
		// Slots 3n to 3n+2 always exist because of the padding; null ones hide their TextView, and
		// visibility is set on every bind for recycled rows.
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
			clickListener.onItemClick(view, view.getTag());
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Returns false when no listener is set, so the long press is not consumed.
		return longClickListener != null ? longClickListener.onItemLongClick(view, view.getTag()) : false; 
	}
	
	class ListItemHolder {
		TextView textOne;
		TextView textTwo;
		TextView textThree;
		
		public ListItemHolder(View rootView) {
			textOne = (TextView) rootView.findViewById(R.id.tv_child_one);
			textTwo = (TextView) rootView.findViewById(R.id.tv_child_two);
			textThree = (TextView) rootView.findViewById(R.id.tv_child_three);
		}
	}
	
}
