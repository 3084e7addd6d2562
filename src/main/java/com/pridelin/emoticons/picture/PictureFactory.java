/*
 * Turns a drawable resource into a PictureDrawable through PictureRenderer.render, converting the
 * dp sizes to pixels with DensityUtil. The short overload uses black as the primary color and
 * white as the secondary. setMenuIcon uses that overload to put a 24 by 24 dp icon on a menu item.
 */
package com.pridelin.emoticons.picture;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.support.annotation.DrawableRes;
import android.view.MenuItem;

import com.pridelin.emoticons.util.DensityUtil;

public class PictureFactory {

    public static PictureDrawable createDrawable(Context context, @DrawableRes int res, int widthDp, int heightDp) {
        // parseColor("#ffffff") yields the same value as Color.WHITE.
        PictureResult pictureResult = PictureRenderer.render(context.getResources(), res,
                Color.BLACK, Color.parseColor("#ffffff"),
                DensityUtil.dp2px(context, widthDp),  DensityUtil.dp2px(context, heightDp));

        return new PictureDrawable(pictureResult.getPicture());
    }

    public static PictureDrawable createDrawable(Context context, @DrawableRes int res, int primaryColor, int secondaryColor, int widthDp, int heightDp) {
        PictureResult pictureResult = PictureRenderer.render(context.getResources(), res,
                primaryColor, secondaryColor,
                DensityUtil.dp2px(context, widthDp),  DensityUtil.dp2px(context, heightDp));

        return new PictureDrawable(pictureResult.getPicture());
    }


    /** 设置菜单图标 */
    public static void setMenuIcon(Context context, MenuItem item, @DrawableRes int res) {
        // A null context or item is ignored without error.
        if(context == null || item == null) return;

        // A resource id of 0 clears the icon instead of rendering.
        if(res == 0) {
            item.setIcon(null);
            return;
        }

        item.setIcon(createDrawable(context, res, 24, 24));
    }

}
