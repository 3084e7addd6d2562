/*
 * Shows categories in a three-column grid and opens the emoticon list for a tapped category. Setup
 * is lazy: initViews marks the views ready and calls loadData. loadData builds the grid only when
 * the fragment is initialized, visible to the user and not yet loaded, using the flags kept by
 * BaseFragment. A tap sends the tapped CategoryInfo to EmoticonsListActivity as its "category"
 * extra.
 */
package com.pridelin.emoticons.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridelin.emoticons.App;
import com.pridelin.emoticons.BaseFragment;
import com.pridelin.emoticons.ItemListeners;
import com.pridelin.emoticons.R;
import com.pridelin.emoticons.adapter.CategoryListAdapter;
import com.pridelin.emoticons.model.CategoryInfo;
import com.pridelin.emoticons.widget.SpacesItemDecoration;

/**
 * 分类细目列表
 */
public class CategoryFragment extends BaseFragment implements ItemListeners.ClickListener {

    private RecyclerView recyclerView;

    private CategoryListAdapter categoryAdapter;

    /**
     * The page index goes into the arguments under "position" so it survives when the system
     * re-creates the fragment.
     */
    public static CategoryFragment newInstance(int pageIndex) {
        CategoryFragment categoryFragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", pageIndex);
        categoryFragment.setArguments(bundle);
        return categoryFragment;
    }

    @Override
    public void initViews(View parentView) {
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recyclerView);
        // Set before loadData so the gated setup can run right away if the page is already
        // visible; otherwise this call builds nothing.
        initialized = true;
        loadData();
    }

    @Override
    public void onItemClick(View view, Object data) {
        Intent intent = new Intent(App.getAppContext(), EmoticonsListActivity.class);
        // The cast requires the adapter to hand over a CategoryInfo. It travels as a Parcelable
        // and is rebuilt on the other side.
        intent.putExtra("category", (CategoryInfo) data);
        startActivity(intent);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The dataLoaded guard also matters for spacing: addItemDecoration stacks decorations, so
        // running setup twice would double the item spacing.
        if (initialized && userVisible && !dataLoaded) {
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            SpacesItemDecoration categoryItemDecoration = new SpacesItemDecoration(getActivity());
            recyclerView.addItemDecoration(categoryItemDecoration);
            categoryAdapter = new CategoryListAdapter(getActivity());
            categoryAdapter.setOnCategoryClickListener(this);
            recyclerView.setAdapter(categoryAdapter);
            dataLoaded = true;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // categoryAdapter stays null until the first visible load, so a refresh before then does
        // nothing here.
        if (categoryAdapter != null) {
            categoryAdapter.refresh();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.recyclerview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


}
