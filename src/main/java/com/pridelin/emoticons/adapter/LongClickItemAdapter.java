/*
 * Shows the string array it is given as clickable rows and keeps that same array reference. Each
 * row is tagged with its position. The adapter is the shared click handler and passes the boxed
 * Integer tag to the listener set through setOnItemClickListener.
 */
package com.pridelin.emoticons.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridelin.emoticons.ItemListeners;
import com.pridelin.emoticons.R;

public class LongClickItemAdapter extends RecyclerView.Adapter<LongClickItemAdapter.ItemHolder> implements View.OnClickListener {
    String[] items;
    private LayoutInflater inflater;
    private ItemListeners.ClickListener listener;

    public LongClickItemAdapter(Context c, String[] items) {
        inflater = LayoutInflater.from(c);
        this.items = items;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }
    public ItemHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_emoticon_long_click, null);
        return new ItemHolder(itemView);
    }

    public void setOnItemClickListener(ItemListeners.ClickListener clickListener) {
        this.listener = clickListener;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        bindHolder(holder, position);
    }


    public void bindHolder(ItemHolder holder, int position) {
        holder.textView.setText(items[position]);
        holder.itemView.setOnClickListener(this);
        // The tag is re-set on every bind so a recycled view reports its new position, and the
        // listener receives it as an Object holding an Integer.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes whenever items shift.
        return position;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks are ignored.
        if (listener != null) {
            listener.onItemClick(view, view.getTag());
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ItemHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_item);
        }
    }
}
