/*
 * Shows the colors from ThemeColorAdapter in a four-column grid inside a Dialog. Picking an item
 * stores its value as the theme color in AppSettings. It then calls the ActionHandler with a null
 * operation and a null emoticon, as a bare change signal. A value of -1 saves nothing and sends no
 * signal, and every click closes the dialog.
 */
package com.pridelin.emoticons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.pridelin.emoticons.AppSettings;
import com.pridelin.emoticons.ItemListeners;
import com.pridelin.emoticons.R;
import com.pridelin.emoticons.adapter.ThemeColorAdapter;
import com.pridelin.emoticons.widget.SpacesItemDecoration;

/** 主题色系选择框 */
public class ThemeColorDialog implements ItemListeners.ClickListener{

    private Dialog dialog;
    private ItemListeners.ActionHandler listener;
    private Context context;

    public ThemeColorDialog(Context context) {
        this.context = context;

        buildDialog();
    }

    private void buildDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_theme_color, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        // Four columns, with 8 passed to SpacesItemDecoration as the spacing.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.addItemDecoration(new SpacesItemDecoration(context, 8));

        ThemeColorAdapter adapter = new ThemeColorAdapter(context);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
    }

    /** 显示对话框 */
    public void show(){
        if(dialog != null){
            dialog.show();
        }
    }

    /** 隐藏对话框 */
    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /** 选择切换色系 */
    @Override
    public void onItemClick(View view, Object data) {
        // data must be an Integer, or the cast throws ClassCastException; -1 skips both the save
        // and the callback.
        if(((int) data) != -1){
            AppSettings.getInstance(context).setThemeColor((int) data);
            if(listener != null){
                // Both arguments are null, so a handler must not dereference them here.
                listener.perform(null, null);
            }
        }

        // Runs after the callback, so the handler runs while the dialog is still showing.
        dismiss();
    }

    public void setListener(ItemListeners.ActionHandler listener){
        this.listener = listener;
    }
}
