/*
 * Shows one swatch for each colour in the theme_color resource array and marks the swatch that
 * equals the saved theme colour. The constructor resolves all colours and reads the saved
 * selection from AppSettings. Binding tints each swatch and shows either the selected or the plain
 * marker. A click on another colour updates selectedColor only inside the adapter, redraws every
 * row and reports the position to the listener; a click on the current colour reports -1. Saving
 * the choice is left to the listener.
 */
package com.pridelin.emoticons.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridelin.emoticons.AppSettings;
import com.pridelin.emoticons.ItemListeners;
import com.pridelin.emoticons.R;

/**
 * theme color adapter
 */
public class ThemeColorAdapter extends RecyclerView.Adapter<ThemeColorAdapter.ThemeColorHolder> {
    private int[] colors;

    private LayoutInflater inflater;
    private ItemListeners.ClickListener listener;
    /**
     * Selection is compared by colour value, not by index, so two entries with the same colour
     * both appear selected.
     */
    private int selectedColor = 0;

    public ThemeColorAdapter(Context c) {
        TypedArray array = c.getResources().obtainTypedArray(R.array.theme_color);
        colors = new int[array.length()];

        for (int i = 0; i < array.length(); i++) {
            // Every entry must be a colour resource reference, because a non-reference entry
            // yields id 0 here.
            colors[i] = ContextCompat.getColor(c, array.getResourceId(i, 0));
        }
        array.recycle();
        inflater = LayoutInflater.from(c);
        selectedColor = AppSettings.getInstance(c).getThemeColor();
    }

    @Override
    public ThemeColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ThemeColorHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_theme_color, null, false);
        return new ThemeColorHolder(itemView);
    }

    public void setListener(ItemListeners.ClickListener listener) {
        this.listener = listener;
    }

    @Override
    @TargetApi(16)
    public void onBindViewHolder(ThemeColorHolder holder, int position) {
        bindHolder(holder, position);
    }

    @TargetApi(16)
    public void bindHolder(ThemeColorHolder holder, final int position) {
        final int color = colors[position];

        // Tints the swatch's background in place; the background must be a GradientDrawable, or
        // the cast throws.
        GradientDrawable drawable = (GradientDrawable)holder.colorView.getBackground();
        drawable.setColor(color);

        // Exactly one of the two markers is visible for each row.
        if (color == selectedColor) {
            holder.currentView.setVisibility(View.VISIBLE);
            holder.normalView.setVisibility(View.GONE);
        } else {
            holder.currentView.setVisibility(View.GONE);
            holder.normalView.setVisibility(View.VISIBLE);
        }

        // A new listener is created on every bind, capturing this bind's colour and position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a click changes neither the selection nor the markers.
                if (listener != null) {
                    if (color != selectedColor) {
                        selectedColor = color;
                        // A full refresh is needed because the previously selected row must lose
                        // its marker and its position is not tracked.
                        notifyDataSetChanged();
                        listener.onItemClick(v, position);
                    } else {
                        // -1 tells the listener that the current colour was tapped again.
                        listener.onItemClick(v, -1);
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    class ThemeColorHolder extends RecyclerView.ViewHolder {
        View colorView;
        View normalView;
        ImageView currentView;
        public ThemeColorHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.iv_theme);
            normalView = itemView.findViewById(R.id.iv_normal);
            currentView = (ImageView)itemView.findViewById(R.id.iv_current_theme);

            // The plain marker is filled white once, when the holder is created, rather than on
            // every bind.
            GradientDrawable drawable = (GradientDrawable)normalView.getBackground();
            drawable.setColor(Color.WHITE);
        }
    }
}
