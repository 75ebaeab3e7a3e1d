/*
 * Maps RecyclerView positions onto an optional header, the subclass rows and one trailing slot
 * that is either the load-more view or the footer, using three view types reserved at the bottom
 * of the int range. Binding the load-more slot is what triggers paging: the listener call is
 * posted to the main thread, and mLoading with mAskedCount hold back further asks until reset or a
 * changed row count. Special slots get a full row in grid and staggered layouts, and row clicks
 * report row positions.
 */
package com.tencent.seenew.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView adapter with an optional header, a load-more view and a footer around the rows.
 * Subclasses give the rows through getCount/onCreateView/onBindView with row positions (header
 * not counted). The load-more view is shown after the rows while more pages may come; binding it
 * asks the listener for the next page once, until reset() is called after the page arrived, and
 * only while the rows differ in number from the last ask, so an empty or failed page isn't asked
 * for again at once.
 * setLoadAll(true) hides it and shows the footer instead.
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved at the bottom of the int range so they don't collide with row types from
     * getItemType; a subclass must not return these values.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_LOADING = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;

    /**
     * Used to run the load-more callback after the current bind pass.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private View mHeaderView;
    private View mLoadingView;
    private View mFooterView;
    /**
     * Set once every page is in; switches the trailing slot from the load-more view to the footer.
     */
    private boolean mLoadAll;
    /**
     * True from an ask until reset or setLoadAll, so one page in flight is asked for only once.
     */
    private boolean mLoading;
    /**
     * Row count at the last ask; -1 so the first ask is never held back.
     */
    private int mAskedCount = -1;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnItemClickListener mOnItemClickListener;
    private RecyclerView mRecyclerView;

    protected abstract int getCount();

    protected abstract VH onCreateView(ViewGroup parent, int viewType);

    protected abstract void onBindView(VH holder, int position);

    /**
     * Row types must stay clear of the three reserved values.
     */
    public int getItemType(int position) {
        return 0;
    }

    public void addHeaderView(View header) {
        mHeaderView = header;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void addLoadingView(View loading) {
        mLoadingView = loading;
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooterView = footer;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setLoadAll(boolean loadAll) {
        mLoadAll = loadAll;
        // Also clears mLoading, so switching back to false allows a new ask if the row count has
        // changed.
        mLoading = false;
        notifyDataSetChanged();
    }

    /**
     * Called when a page has arrived (or the data changed): allows the next load-more and redraws.
     */
    public void reset() {
        mLoading = false;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    private boolean showLoading() {
        // No load-more view on an empty list, so an empty first result doesn't start paging.
        return mLoadingView != null && !mLoadAll && getCount() > 0;
    }

    private boolean showFooter() {
        return mFooterView != null && mLoadAll;
    }

    @Override
    public final int getItemCount() {
        // E.g. header, 10 rows and load-more: 1 + 10 + 1 = 12. Load-more and footer never both
        // count, as one needs mLoadAll false and the other true.
        return headerCount() + getCount() + (showLoading() ? 1 : 0) + (showFooter() ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        int row = position - headerCount();
        if (row < getCount()) {
            return getItemType(row);
        }
        // Past the rows only one slot remains: load-more if shown, otherwise the footer. With a
        // header and 10 rows, position 11 is row 10, which equals getCount().
        return showLoading() && row == getCount() ? TYPE_LOADING : TYPE_FOOTER;
    }

    private boolean isSpecial(int viewType) {
        return viewType == TYPE_HEADER || viewType == TYPE_LOADING || viewType == TYPE_FOOTER;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isSpecial(viewType)) {
            // Special holders wrap the single stored view rather than inflating a new one.
            View view = viewType == TYPE_HEADER ? mHeaderView : viewType == TYPE_LOADING ? mLoadingView : mFooterView;
            // A view can have only one parent; detaching it from an earlier holder's parent lets
            // it be added again.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return onCreateView(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_LOADING) {
            // Asks only when nothing is pending and the row count differs from the last ask, so
            // after a page that added no rows, rebinding the load-more view doesn't ask again.
            if (!mLoading && mOnLoadMoreListener != null && getCount() != mAskedCount) {
                mLoading = true;
                mAskedCount = getCount();
                // Not inside the bind pass: the listener may change the adapter.
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                    }
                });
            }
            return;
        }
        if (isSpecial(viewType)) {
            return;
        }
        // Row position without the header, captured at bind time, so the click reports the row
        // this holder was bound to.
        final int row = position - headerCount();
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder, row);
                }
            });
        }
        // The cast holds because row holders come from onCreateView, which returns VH.
        onBindView((VH) holder, row);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // Keeps the layout's own lookup for rows and widens only the special slots to the
            // whole span count.
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isSpecial(getItemViewType(position)) ? grid.getSpanCount() : old.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    /** The list this adapter is set on, or null while it is on none. */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so each special holder's layout params are set to
        // full span when it is attached.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && isSpecial(holder.getItemViewType())) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }
}
