/*
 * Fluent builder around LoadMoreAdapter. The method with wraps an existing adapter, and the
 * setters configure the footer, no-more and load-failed views, the listener and flags, each
 * returning this for chaining. The chain ends with into, which attaches the wrapper to a
 * RecyclerView and returns the LoadMoreAdapter itself for later state changes.
 */
package com.obderix.jaldetra.adapter.photo;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;

public class HiLoadMoreWrapper{
    private final LoadMoreAdapter mLoadMoreAdapter;

    public HiLoadMoreWrapper(LoadMoreAdapter loadMoreAdapter){
        mLoadMoreAdapter = loadMoreAdapter;
    }

    /**
     * Creates a new LoadMoreAdapter around the given adapter on each call; the original stays
     * reachable through getOriginalAdapter.
     */
    public static HiLoadMoreWrapper with(@NonNull RecyclerView.Adapter adapter){
        LoadMoreAdapter mLoadMoreAdapter = new LoadMoreAdapter(adapter);
        return new HiLoadMoreWrapper(mLoadMoreAdapter);
    }

    public HiLoadMoreWrapper setFooterView(@LayoutRes int footerLayoutId) {
        mLoadMoreAdapter.setFooterView(footerLayoutId);
        return this;
    }

    public HiLoadMoreWrapper setFooterView(View footView) {
        mLoadMoreAdapter.setFooterView(footView);
        return this;
    }

    public View getFooterView() {
        return mLoadMoreAdapter.getFooterView();
    }

    public HiLoadMoreWrapper setNoMoreView(@LayoutRes int noMoreLayoutId) {
        mLoadMoreAdapter.setNoMoreView(noMoreLayoutId);
        return this;
    }

    public HiLoadMoreWrapper setNoMoreView(View noMoreView) {
        mLoadMoreAdapter.setNoMoreView(noMoreView);
        return this;
    }

    public View getNoMoreView() {
        return mLoadMoreAdapter.getNoMoreView();
    }

    public HiLoadMoreWrapper setLoadFailedView(@LayoutRes int loadFailedLayoutId) {
        mLoadMoreAdapter.setLoadFailedView(loadFailedLayoutId);
        return this;
    }

    public HiLoadMoreWrapper setLoadFailedView(View loadFailedView) {
        mLoadMoreAdapter.setLoadFailedView(loadFailedView);
        return this;
    }

    public View getLoadFailedView() {
        return mLoadMoreAdapter.getLoadFailedView();
    }

    public HiLoadMoreWrapper setListener(LoadMoreAdapter.OnLoadMoreListener loadMoreListener) {
        mLoadMoreAdapter.setLoadMoreListener(loadMoreListener);
        return this;
    }

    public HiLoadMoreWrapper setLoadMoreEnabled(boolean loadMoreEnabled) {
        mLoadMoreAdapter.setLoadMoreEnabled(loadMoreEnabled);
        // Disabling load-more also sets the remove flag on the wrapped adapter; enabling it again
        // does not clear that flag.
        if (!loadMoreEnabled){
            mLoadMoreAdapter.setShouldRemove(true);
        }
        return this;
    }

    public boolean getLoadMoreEnabled() {
        return mLoadMoreAdapter.getLoadMoreEnabled();
    }

    public HiLoadMoreWrapper setShowNoMoreEnabled(boolean showNoMoreEnabled) {
        mLoadMoreAdapter.setShowNoMoreEnabled(showNoMoreEnabled);
        return this;
    }

    /**
     * Unlike the setters, this returns nothing, so it cannot be chained.
     */
    public void setLoadFailed(boolean isFailed) {
        mLoadMoreAdapter.setLoadFailed(isFailed);
    }

    /**
     * 当列表寥寥几个item并不能显示fullScreen时，就不显示脚部
     */
    public HiLoadMoreWrapper setNotShowFooterWhenNotCoveredScreen(boolean isNotShow) {
       mLoadMoreAdapter.setNotShowFooterWhenNotCoveredScreen(isNotShow);
        return this;
    }
    public RecyclerView.Adapter getOriginalAdapter(){
        return mLoadMoreAdapter.getOriginalAdapter();
    }

    public LoadMoreAdapter into(RecyclerView recyclerView) {

        // Stable ids are copied from the wrapped adapter before setAdapter, because
        // RecyclerView.Adapter refuses to change that setting once it has observers, and attaching
        // registers one.
        mLoadMoreAdapter.setHasStableIds(mLoadMoreAdapter.getOriginalAdapter().hasStableIds());
        recyclerView.setAdapter(mLoadMoreAdapter);
        return mLoadMoreAdapter;
    }

}
