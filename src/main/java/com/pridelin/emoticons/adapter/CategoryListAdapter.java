/*
 * Feeds a RecyclerView with category titles taken from two string-array resources, with a
 * personal-emoticons entry placed first and a traditional-emoticons entry placed last. loadTitles
 * fills the titles array at construction and again on refresh. bindHolder sets each row's text,
 * scales its font by title length and tags the row with a CategoryInfo. The adapter is the single
 * click handler for every row and passes that tag to the registered listener, so the listener
 * receives a category index rather than the raw row view position.
 */
package com.pridelin.emoticons.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridelin.emoticons.App;
import com.pridelin.emoticons.ItemListeners;
import com.pridelin.emoticons.R;
import com.pridelin.emoticons.model.CategoryInfo;

/**
 * category list adapter for RecyclerView
 */
public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryHolder> implements View.OnClickListener {
    private String[] titles;
    private ItemListeners.ClickListener listener;
    private LayoutInflater inflater;

    public CategoryListAdapter(Context c) {
        inflater = LayoutInflater.from(c);
        loadTitles();
    }

    /**
     * Shorter titles get larger text: 1–2 characters use 18sp, 3–4 use 16sp and anything longer
     * uses 14sp, so a 5-character title gets 14sp.
     */
    private void applyTitleTextSize(TextView textView, String title) {
        if (title.length() <= 2) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        } else if (title.length() <= 4) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }
    }

    private void loadTitles() {
        String[] happyTitles = App.getAppContext().getResources().getStringArray(R.array.happy_group_titles);
        String[] sadTitles = App.getAppContext().getResources().getStringArray(R.array.sad_group_titles);

        // Resulting layout: index 0 holds the personal title, the happy titles start at 1, the sad
        // titles follow them and the traditional title takes the last index. For example, 3 happy
        // and 2 sad titles give length 7, with the sad titles at 4–5 and the traditional title at
        // 6.
        titles = new String[happyTitles.length + sadTitles.length + 2]; //add "my emoticons" and "tradition emoticons" to titles
        titles[0] = App.getAppResources().getString(R.string.my_emoticons);
        System.arraycopy(happyTitles, 0, titles, 1, happyTitles.length);
        System.arraycopy(sadTitles, 0, titles, 1 + happyTitles.length, sadTitles.length);
        titles[titles.length - 1] = App.getAppResources().getString(R.string.tradition_emoticons);
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public CategoryHolder inflateHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the item's root element are not applied.
        View itemView = inflater.inflate(R.layout.item_recyclerview, null);
        return new CategoryHolder(itemView);
    }

    public void refresh() {
        loadTitles();
        notifyDataSetChanged();
    }

    public void setOnCategoryClickListener(ItemListeners.ClickListener onCategoryClickListener) {
        this.listener = onCategoryClickListener;
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(CategoryHolder holder, int position) {
        String title = titles[position];
        holder.titleView.setText(title);
        applyTitleTextSize(holder.titleView, title);

        // Only the last row, the traditional one, gets -1 as its index. Every other row keeps its
        // position, so the personal row carries 0.
        int index = position == getItemCount() - 1 ? -1 : position;
        CategoryInfo categoryInfo = new CategoryInfo(index, title);
        holder.itemView.setTag(categoryInfo);
        // Tag and listener are set again on every bind because recycled holders must report their
        // current category.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before a listener is set are dropped.
        if (listener != null) {
            listener.onItemClick(view, view.getTag());
        }
    }

    class CategoryHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public CategoryHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_category);
        }
    }
}
