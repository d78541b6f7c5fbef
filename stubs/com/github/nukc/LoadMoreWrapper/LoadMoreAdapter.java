/*
 * Stand-in for nukc's LoadMoreAdapter (com.github.nukc.LoadMoreWrapper; JitPack, not served by the
 * registry). Written from the app's callers only.
 *
 * Shows the items of the wrapped adapter followed by one footer:
 * - while load-more is enabled, the loading footer; when it comes on screen the listener is asked
 *   for more (onLoadMore);
 * - after setLoadFailed(true), the failed footer; a tap on it clears the failure and asks again;
 * - with load-more disabled, the no-more footer if setShowNoMoreEnabled(true) and the footer was
 *   not flagged for removal (setShouldRemove), else no footer.
 * Footers are the views or layouts given, else a progress spinner (loading), a retry icon
 * (failed) and an empty strip (no more). With setNotShowFooterWhenNotCoveredScreen(true) the
 * footer stays hidden while the list doesn't fill the RecyclerView. In a grid the footer spans the
 * whole row.
 */
package com.github.nukc.LoadMoreWrapper;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_LOADING = Integer.MAX_VALUE - 1;
    private static final int TYPE_FAILED = Integer.MAX_VALUE - 2;
    private static final int TYPE_NO_MORE = Integer.MAX_VALUE - 3;
    private static final int NONE = 0;

    /**
     * Asked for the next page when the loading footer shows.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(Enabled enabled);
    }

    /**
     * The handle given to the listener with each request.
     */
    public class Enabled {
        private Enabled() {
        }
    }

    private final RecyclerView.Adapter inner;
    private final Enabled enabled = new Enabled();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnLoadMoreListener listener;
    private RecyclerView recyclerView;

    private View footerView;
    private int footerLayoutId = View.NO_ID;
    private View noMoreView;
    private int noMoreLayoutId = View.NO_ID;
    private View loadFailedView;
    private int loadFailedLayoutId = View.NO_ID;

    private boolean loadMoreEnabled = true;
    private boolean loadFailed;
    private boolean showNoMoreEnabled;
    private boolean shouldRemove;
    private boolean notShowFooterWhenNotCoveredScreen;

    private final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + i, toPosition + i);
            }
        }
    };

    public LoadMoreAdapter(@NonNull RecyclerView.Adapter adapter) {
        inner = adapter;
        inner.registerAdapterDataObserver(innerObserver);
    }

    public RecyclerView.Adapter getOriginalAdapter() {
        return inner;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setFooterView(@LayoutRes int layoutId) {
        footerLayoutId = layoutId;
        footerView = null;
        refreshFooter();
    }

    public void setFooterView(View view) {
        footerView = view;
        refreshFooter();
    }

    public View getFooterView() {
        return footerView;
    }

    public void setNoMoreView(@LayoutRes int layoutId) {
        noMoreLayoutId = layoutId;
        noMoreView = null;
        refreshFooter();
    }

    public void setNoMoreView(View view) {
        noMoreView = view;
        refreshFooter();
    }

    public View getNoMoreView() {
        return noMoreView;
    }

    public void setLoadFailedView(@LayoutRes int layoutId) {
        loadFailedLayoutId = layoutId;
        loadFailedView = null;
        refreshFooter();
    }

    public void setLoadFailedView(View view) {
        loadFailedView = view;
        refreshFooter();
    }

    public View getLoadFailedView() {
        return loadFailedView;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        int before = footerType();
        loadMoreEnabled = enabled;
        footerChanged(before);
    }

    public boolean getLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setShouldRemove(boolean shouldRemove) {
        int before = footerType();
        this.shouldRemove = shouldRemove;
        footerChanged(before);
    }

    public void setShowNoMoreEnabled(boolean showNoMoreEnabled) {
        int before = footerType();
        this.showNoMoreEnabled = showNoMoreEnabled;
        footerChanged(before);
    }

    public void setLoadFailed(boolean failed) {
        int before = footerType();
        loadFailed = failed;
        footerChanged(before);
    }

    public void setNotShowFooterWhenNotCoveredScreen(boolean notShow) {
        notShowFooterWhenNotCoveredScreen = notShow;
        refreshFooter();
    }

    private int footerType() {
        if (loadFailed) {
            return TYPE_FAILED;
        }
        if (loadMoreEnabled) {
            return TYPE_LOADING;
        }
        if (showNoMoreEnabled && !shouldRemove) {
            return TYPE_NO_MORE;
        }
        return NONE;
    }

    private void footerChanged(int before) {
        int after = footerType();
        int position = inner.getItemCount();
        if (before == after) {
            return;
        }
        if (before == NONE) {
            notifyItemInserted(position);
        } else if (after == NONE) {
            notifyItemRemoved(position);
        } else {
            notifyItemChanged(position);
        }
    }

    private void refreshFooter() {
        if (footerType() != NONE) {
            notifyItemChanged(inner.getItemCount());
        }
    }

    private boolean isFooter(int position) {
        return position >= inner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (footerType() == NONE ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? footerType() : inner.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return isFooter(position) ? Long.MIN_VALUE + footerType() : inner.getItemId(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            return new FooterHolder(wrap(footerView, footerLayoutId, parent, new ProgressBar(parent.getContext())));
        }
        if (viewType == TYPE_FAILED) {
            ImageView retry = new ImageView(parent.getContext());
            retry.setImageResource(android.R.drawable.ic_menu_rotate);
            FooterHolder holder = new FooterHolder(wrap(loadFailedView, loadFailedLayoutId, parent, retry));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoadFailed(false);
                }
            });
            return holder;
        }
        if (viewType == TYPE_NO_MORE) {
            return new FooterHolder(wrap(noMoreView, noMoreLayoutId, parent, new View(parent.getContext())));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    /**
     * The footer's content (the view given, else the layout given, else the default) in a
     * full-width frame; a view given before is moved out of its old frame.
     */
    private View wrap(View given, int layoutId, ViewGroup parent, View fallback) {
        View content = given;
        if (content == null && layoutId != View.NO_ID) {
            content = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        if (content == null) {
            content = fallback;
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        if (content.getLayoutParams() != null) {
            lp.width = content.getLayoutParams().width;
            lp.height = content.getLayoutParams().height;
        }
        frame.addView(content, lp);
        return frame;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            bindFooter((FooterHolder) holder);
        } else {
            inner.onBindViewHolder(holder, position);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof FooterHolder) {
            bindFooter((FooterHolder) holder);
        } else {
            inner.onBindViewHolder(holder, position, payloads);
        }
    }

    private void bindFooter(FooterHolder holder) {
        boolean hidden = notShowFooterWhenNotCoveredScreen && recyclerView != null
                && !recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1);
        holder.itemView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        if (holder.getItemViewType() == TYPE_LOADING && listener != null) {
            // asked after the layout pass that binds the footer
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && loadMoreEnabled && !loadFailed) {
                        listener.onLoadMore(enabled);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder)) {
            inner.onViewRecycled(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        return holder instanceof FooterHolder || inner.onFailedToRecycleView(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof FooterHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            inner.onViewAttachedToWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder)) {
            inner.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        inner.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFooter(position) ? grid.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        inner.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    private static final class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
