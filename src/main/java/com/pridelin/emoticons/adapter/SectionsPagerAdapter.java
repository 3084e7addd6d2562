/*
 * Builds the pager's pages from the tab_icon typed array: the page count equals the number of
 * icons, and each page's icon is the resource id at the same index. Fragments are created lazily
 * on the first getItem for a position and then cached in a SparseArray. Page 0 is the favorites
 * list, the last page is the category page and every page between them is a mood list, each
 * created with its own position.
 */
package com.pridelin.emoticons.adapter;

import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.pridelin.emoticons.App;
import com.pridelin.emoticons.R;
import com.pridelin.emoticons.ui.CategoryFragment;
import com.pridelin.emoticons.ui.FavoriteListFragment;
import com.pridelin.emoticons.ui.MoodListFragment;
import com.pridelin.emoticons.widget.TabBarView;

public class SectionsPagerAdapter extends FragmentPagerAdapter implements TabBarView.IconProvider {
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private int[] iconResIds;

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);

        TypedArray array = App.getAppResources().obtainTypedArray(R.array.tab_icon);
        // Each entry is resolved to a resource id once here; an entry that is not a resource
        // reference becomes 0.
        final int N = array.length();
        iconResIds = new int[N];
        for (int i = 0; i < N; i++)
            iconResIds[i] = array.getResourceId(i, 0);

        // A TypedArray must be released after use, which is why recycle is called only after every
        // id has been copied out.
        array.recycle();
    }



    @Override
    public int getPageIcon(int position) {
        // The position must lie in 0..count-1, or the array access throws.
        return iconResIds == null ? 0 : iconResIds[position];
    }

    @Override
    public int getCount() {
        // Show total pages.
        return iconResIds == null ? 0 : iconResIds.length;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        if (fragments.get(position) == null) {
            // The last-page check runs before the position-0 check, so a single icon gives one
            // CategoryFragment. With 4 icons the pages are Favorite at 0, Mood at 1–2 and Category
            // at 3.
            if (position == getCount() - 1) {
                fragments.put(position, CategoryFragment.newInstance(position));
            } else if (position == 0) {
                fragments.put(position, FavoriteListFragment.newInstance(position));
            } else {
                fragments.put(position, MoodListFragment.newInstance(position));
            }
        }
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every title is empty, so tabs rely on getPageIcon for their icons.
        return "";
    }
}
