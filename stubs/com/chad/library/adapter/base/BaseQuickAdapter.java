// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseQuickAdapter: a RecyclerView adapter with one header
// row (all header views), an empty view, item and child clicks and a load-more footer.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x10000111;
    private static final int LOADING_VIEW = 0x10000222;
    private static final int EMPTY_VIEW = 0x10000555;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;
    private boolean mHeaderAndEmpty;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    private SimpleLoadMoreView mLoadMoreView = new SimpleLoadMoreView();
    private boolean mLoadMoreEnable = true;
    private boolean mEndGone;
    private int mPreLoadNumber = 1;

    public BaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /** Keeps the given list itself as the data and starts load-more afresh. */
    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadMoreView.setLoadMoreStatus(SimpleLoadMoreView.STATUS_DEFAULT);
        notifyDataSetChanged();
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        mEmptyLayout = new FrameLayout(emptyView.getContext());
        mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    /** Whether the header row stays while the empty view is shown. */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        mHeaderAndEmpty = isHeadAndEmpty;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
        notifyDataSetChanged();
    }

    /** Load-more is asked for once a row this close to the end is shown. */
    public void setPreLoadNumber(int preLoadNumber) {
        mPreLoadNumber = Math.max(preLoadNumber, 1);
    }

    public void setLoadMoreView(SimpleLoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void loadMoreComplete() {
        setLoadMoreStatus(SimpleLoadMoreView.STATUS_DEFAULT, false);
    }

    public void loadMoreFail() {
        setLoadMoreStatus(SimpleLoadMoreView.STATUS_FAIL, false);
    }

    /** No more pages: the footer says so, or goes away when gone (or the footer's end-gone) is set. */
    public void loadMoreEnd(boolean gone) {
        setLoadMoreStatus(SimpleLoadMoreView.STATUS_END, gone);
    }

    private void setLoadMoreStatus(int status, boolean endGone) {
        int before = loadMoreCount();
        mLoadMoreView.setLoadMoreStatus(status);
        mEndGone = endGone;
        int after = loadMoreCount();
        int position = headerCount() + mData.size();
        if (before == 1 && after == 1) {
            notifyItemChanged(position);
        } else if (before == 1) {
            notifyItemRemoved(position);
        } else if (after == 1) {
            notifyItemInserted(position);
        }
    }

    private boolean emptyShown() {
        return mEmptyLayout != null && mData.isEmpty();
    }

    private int headerCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 || (emptyShown() && !mHeaderAndEmpty) ? 0 : 1;
    }

    private int loadMoreCount() {
        if (mLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) {
            return 0;
        }
        boolean end = mLoadMoreView.getLoadMoreStatus() == SimpleLoadMoreView.STATUS_END;
        return end && (mEndGone || mLoadMoreView.isLoadEndGone()) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + (emptyShown() ? 1 : mData.size() + loadMoreCount());
    }

    @Override
    public int getItemViewType(int position) {
        int headers = headerCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        if (emptyShown()) {
            return EMPTY_VIEW;
        }
        int index = position - headers;
        return index < mData.size() ? getDefItemViewType(index) : LOADING_VIEW;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == HEADER_VIEW || viewType == EMPTY_VIEW) {
            view = viewType == HEADER_VIEW ? mHeaderLayout : mEmptyLayout;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } else if (viewType == LOADING_VIEW) {
            view = mLoadMoreView.createView(parent);
            view.setOnClickListener(v -> {
                if (mLoadMoreView.getLoadMoreStatus() == SimpleLoadMoreView.STATUS_FAIL) {
                    loadMoreComplete();
                }
            });
        } else {
            view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        }
        // Always a plain BaseViewHolder cast to K, while the library builds the adapter's own K
        // subclass by reflection, so a custom holder type never gets an instance of its class
        // here.
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        if (viewType != HEADER_VIEW && viewType != EMPTY_VIEW && viewType != LOADING_VIEW) {
            view.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(this, v, holder.getLayoutPosition() - headerCount());
                }
            });
        }
        return (K) holder;
    }

    /** In a grid set on the RecyclerView before this adapter, header, empty and footer rows take the full width. */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new FullSpan(this, (GridLayoutManager) manager));
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams && isFullSpan(holder.getItemViewType())) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        int loadAt = getItemCount() - 1 - mPreLoadNumber;
        if (loadMoreCount() == 1 && position >= loadAt
                && mLoadMoreView.getLoadMoreStatus() == SimpleLoadMoreView.STATUS_DEFAULT) {
            mLoadMoreView.setLoadMoreStatus(SimpleLoadMoreView.STATUS_LOADING);
            RequestLoadMoreListener listener = mLoadMoreListener;
            mRecyclerView.post(listener::onLoadMoreRequested);
        }
        int type = holder.getItemViewType();
        if (type == LOADING_VIEW) {
            mLoadMoreView.bind((TextView) holder.itemView);
        } else if (type != HEADER_VIEW && type != EMPTY_VIEW) {
            convert(holder, mData.get(position - headerCount()));
        }
    }

    void onChildClick(BaseViewHolder holder, View view) {
        if (mOnItemChildClickListener != null) {
            mOnItemChildClickListener.onItemChildClick(this, view, holder.getLayoutPosition() - headerCount());
        }
    }

    private static boolean isFullSpan(int type) {
        return type == HEADER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW;
    }

    private static class FullSpan extends GridLayoutManager.SpanSizeLookup {
        private final RecyclerView.Adapter<?> adapter;
        private final GridLayoutManager manager;

        FullSpan(RecyclerView.Adapter<?> adapter, GridLayoutManager manager) {
            this.adapter = adapter;
            this.manager = manager;
        }

        @Override
        public int getSpanSize(int position) {
            return isFullSpan(adapter.getItemViewType(position)) ? manager.getSpanCount() : 1;
        }
    }
}
