/*
 * Shows a long-press menu for one emoticon in a Dialog. Its rows come from one of four string
 * arrays, chosen by whether the emoticon has category 0 and whether FavoriteDao reports it as a
 * favorite. The constructor reads that state once and builds the dialog. If the emoticon was null,
 * no dialog is built, so show and dismiss do nothing. A row click dismisses first, then copies,
 * shares, toggles the favorite or deletes; the last two report their operation to the
 * ActionHandler given to setListener, if one is set.
 */
package com.pridelin.emoticons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.pridelin.emoticons.ItemListeners;
import com.pridelin.emoticons.R;
import com.pridelin.emoticons.adapter.LongClickItemAdapter;
import com.pridelin.emoticons.database.FavoriteDao;
import com.pridelin.emoticons.util.ClipboardHelper;
import com.pridelin.emoticons.util.ShareHelper;
import com.pridelin.emoticons.model.Emoticon;

/** 表情菜单对话框 */
public class EmoticonMenuDialog implements ItemListeners.ClickListener{

    private Dialog dialog;
    private Emoticon emoticon;
    /**
     * Read once in the constructor and never refreshed. It picks both the menu labels and the
     * direction of the toggle in onItemClick.
     */
    private boolean favorited;
    private boolean mine;

    private Context context;

    private ItemListeners.ActionHandler listener;

    public EmoticonMenuDialog(Context context, Emoticon emoticon) {
        this.context = context;

        if(emoticon != null){
            this.emoticon = emoticon;
            this.favorited = FavoriteDao.getInstance(context).isFavorite(emoticon.getEmoticonId());
            // Category 0 sets mine, which switches getOptions to the options_my_ arrays.
            this.mine = emoticon.getCategory() == 0;

            // Reached only for a non-null emoticon; otherwise dialog stays null and show and
            // dismiss are no-ops.
            buildDialog();
        }
    }

    private void notifyResult(ItemListeners.ActionHandler.Operation operation){
        if(listener != null) {
            listener.perform(operation, emoticon);
        }
    }

    private void buildDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.recyclerview, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The value the adapter passes as data is matched against 0 to 3 in onItemClick, so row
        // order in these arrays must be copy, share, favorite, delete.
        LongClickItemAdapter adapter = new LongClickItemAdapter(context, getOptions());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
    }

    private String[] getOptions() {
        int arrays;
        if(mine) {
            arrays = favorited ? R.array.options_my_remove : R.array.options_my_add;
        } else {
            arrays = favorited ? R.array.options_remove : R.array.options_add;
        }

        return context.getResources().getStringArray(arrays);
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

    /** 长按菜单选项点击事件 */
    @Override
    public void onItemClick(View view, Object data) {
        // The dialog is closed before the action runs, so it is gone by the time the listener is
        // called.
        dismiss();

        switch ((int)data){
            case 0:
                ClipboardHelper.copyText(context, emoticon.getEmoticonText());
                break;
            case 1:
                ShareHelper.share(context, "text/plain", "", emoticon.getEmoticonText());
                break;
            case 2:
                // Example: when favorited is true, NO_FLAG is written and REMOVE is reported; when
                // it is false, YES_FLAG is written and ADD is reported.
                String flag = favorited ? Emoticon.NO_FLAG : Emoticon.YES_FLAG;
                FavoriteDao.getInstance(context).updateFavorites(emoticon.getEmoticonId(), flag);
                FavoriteDao.getInstance(context).toggleFavorite(emoticon, favorited);

                notifyResult(favorited ? ItemListeners.ActionHandler.Operation.REMOVE : ItemListeners.ActionHandler.Operation.ADD);
                break;
            case 3:
                // 删除表情及其收藏记录
                FavoriteDao.getInstance(context).deleteEmoticon(emoticon.getEmoticonId());
                // The emoticon and its favorite record are both removed before DELETE is reported,
                // so the listener is called only after both DAO calls return.
                FavoriteDao.getInstance(context).deleteFavorite(emoticon.getEmoticonId());
                notifyResult(ItemListeners.ActionHandler.Operation.DELETE);
                break;
            default:break;
        }
    }

    public void setListener(ItemListeners.ActionHandler listener){
        this.listener = listener;
    }
}
