/*
 * Lists the language names from the languages string array as radio buttons, with the row at
 * selectedIndex checked. The starting index comes from AppSettings. Checking another row stores
 * its position, redraws every row so only that one stays checked, and passes the button and the
 * position to the click listener.
 */
package com.pridelin.emoticons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;

import com.pridelin.emoticons.App;
import com.pridelin.emoticons.AppSettings;
import com.pridelin.emoticons.ItemListeners.ClickListener;
import com.pridelin.emoticons.R;

public class LanguageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] languages;
	/**
	 * Position of the checked row; it is set from AppSettings in the constructor and afterwards
	 * only by the checked-change listener.
	 */
	private int selectedIndex = 0;
	/**
	 * Holds whichever row was bound last; it is reassigned on every getView call.
	 */
	private LanguageHolder currentHolder;
	private ClickListener clickListener;
	
	public LanguageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		languages = App.getAppResources().getStringArray(R.array.languages);
		selectedIndex = AppSettings.getInstance(context).getLanguageIndex();
	}
	
	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public int getCount() {
		return languages == null ? 0 : languages.length;
	}

	@Override
	public Object getItem(int position) {
		return languages == null ? null : languages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_language, null);
			currentHolder = new LanguageHolder(convertView);
			convertView.setTag(currentHolder);
		} else {
			currentHolder = (LanguageHolder) convertView.getTag();
		}
		currentHolder.radioButton.setText(languages[position]);
		// Checked state is set on every bind because recycled buttons keep their previous state;
		// the recycled button's listener is dropped first so that setting it fires nothing.
		currentHolder.radioButton.setOnCheckedChangeListener(null);
		if (position == selectedIndex) {
			currentHolder.radioButton.setChecked(true);
		} else {
			currentHolder.radioButton.setChecked(false);
		}
		// A new listener replaces the old one on each bind, so the captured position matches the
		// row now shown.
		currentHolder.radioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking is ignored; only the newly checked row updates the selection, and
				// notifyDataSetChanged rebinds the others as unchecked. The listener receives the
				// Integer position, not the language string.
				if (isChecked) {
					selectedIndex = position;
					notifyDataSetChanged();
					if (clickListener != null) {
						clickListener.onItemClick(buttonView, position);
					}
				}
			}
		});
		
		return convertView;
	}
	
	
	class LanguageHolder {
		RadioButton radioButton;
		
		public LanguageHolder(View rootView) {
			radioButton = (RadioButton) rootView.findViewById(R.id.rb_language);
		}
	}

}
