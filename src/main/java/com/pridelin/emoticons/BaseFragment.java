/*
 * Base for pager fragments that inflate their layout once and hand back the cached view on later
 * onCreateView calls. Visibility changes reported through setUserVisibleHint drive onShow and
 * onHide, and onShow calls loadData, so loading follows each time the page becomes visible.
 * Subclasses override these hooks and refresh. The optional pb_load progress bar is found at
 * inflation and shared by the show, hide and tint helpers.
 */
package com.pridelin.emoticons;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/** General fragment. */
public abstract class BaseFragment extends Fragment {

    protected int pageIndex;
    protected boolean initialized;
    protected boolean dataLoaded;
    protected boolean userVisible;
    /**
     * Null when the layout has no pb_load view; every helper checks for this before touching it.
     */
    protected ProgressBar progressBar;

    /** Cache the whole fragment view. */
    private View rootView;

    /** Returns the layout resource ID. */
    public abstract int getLayoutResId();

    /** Initialize views. */
    public abstract void initViews(View rootView);

    protected void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /** Apply customized colors at android 5.0+. */
    public void applyTheme(Resources.Theme theme) {
        // Indeterminate tint lists exist from API 21; the single empty state set makes colorAccent
        // apply in every state.
        if ((progressBar != null) && (Build.VERSION.SDK_INT >= 21)) {
            TypedValue typedValue = new TypedValue();
            theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
            int[][] states = new int[][]{new int[]{}};
            int[] colors = new int[]{typedValue.data};
            ColorStateList colorStateList = new ColorStateList(states, colors);
            progressBar.setIndeterminateTintList(colorStateList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and runs initViews, so subclass setup happens once for the
        // fragment's lifetime.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            progressBar = (ProgressBar) rootView.findViewById(R.id.pb_load);
            initViews(rootView);
        }
        // The cached view may still be attached to an earlier container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is read back after the super call; every call with true reruns onShow, so
        // loadData can run several times.
        if (getUserVisibleHint()) {
            userVisible = true;
            onShow();
        } else {
            userVisible = false;
            onHide();
        }
    }

    /** Load the data. */
    protected void loadData() {
    }

    /** Called when the fragment becomes visible to the user. */
    protected void onShow() {
        loadData();
    }

    /** Called when the fragment is no longer visible to the user. */
    protected void onHide() {
    }

    /** Refreshes the content. */
    public void refresh() {
    }

}
