/*
 * Stand-in for nukc's LoadMoreWrapper (com.github.nukc.LoadMoreWrapper; JitPack, not served by the
 * registry). Written from the app's callers only: wraps a RecyclerView adapter in a LoadMoreAdapter
 * (a footer that asks the listener for more when it shows) and puts it on a RecyclerView.
 */
package com.github.nukc.LoadMoreWrapper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreWrapper {

    private final LoadMoreAdapter loadMoreAdapter;

    private LoadMoreWrapper(LoadMoreAdapter loadMoreAdapter) {
        this.loadMoreAdapter = loadMoreAdapter;
    }

    public static LoadMoreWrapper with(@NonNull RecyclerView.Adapter adapter) {
        return new LoadMoreWrapper(new LoadMoreAdapter(adapter));
    }

    public LoadMoreWrapper setLoadMoreEnabled(boolean enabled) {
        loadMoreAdapter.setLoadMoreEnabled(enabled);
        return this;
    }

    public LoadMoreWrapper setListener(LoadMoreAdapter.OnLoadMoreListener listener) {
        loadMoreAdapter.setLoadMoreListener(listener);
        return this;
    }

    public void setLoadFailed(boolean failed) {
        loadMoreAdapter.setLoadFailed(failed);
    }

    public LoadMoreAdapter into(@NonNull RecyclerView recyclerView) {
        loadMoreAdapter.setHasStableIds(loadMoreAdapter.getOriginalAdapter().hasStableIds());
        recyclerView.setAdapter(loadMoreAdapter);
        return loadMoreAdapter;
    }
}
