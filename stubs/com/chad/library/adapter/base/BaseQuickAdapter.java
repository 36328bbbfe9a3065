// Stand-in for the BaseRecyclerViewAdapterHelper list library's adapter (not served in a form that builds
// here). Written from the list screens' calls: data list, item layout, convert(), item/child clicks, an
// empty view and a load-more footer.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of {@code T}, each item inflated from one layout and filled by
 * {@link #convert}. With a load-more listener set, a footer follows a non-empty list; when it comes into
 * view the listener is asked for the next page, until {@link #loadMoreEnd()}.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_LOAD_MORE = 2;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected final int mLayoutResId;
    protected List<T> mData;
    private View emptyView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private LoadMoreView loadMoreView;
    private int loadMoreStatus = LoadMoreView.STATUS_DEFAULT;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** Fills one item's views. */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /** The item at {@code position}, or null past the data. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the data and lets load-more ask again. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /** Shown as the only row while the data is empty. */
    public void setEmptyView(int layoutResId, ViewGroup parent) {
        emptyView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setLoadMoreView(LoadMoreView view) {
        loadMoreView = view;
    }

    /** Turns load-more on: the footer asks {@code listener} for the next page through {@code view}. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView view) {
        loadMoreListener = listener;
        recyclerView = view;
        notifyDataSetChanged();
    }

    /** The page arrived; the footer may ask for the next one. */
    public void loadMoreComplete() {
        setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
    }

    /** No more pages: the footer shows its end view and asks no more. */
    public void loadMoreEnd() {
        setLoadMoreStatus(LoadMoreView.STATUS_END);
    }

    /** The page failed: the footer shows its fail view; a click on it asks again. */
    public void loadMoreFail() {
        setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        loadMoreStatus = status;
        if (hasFooter()) notifyItemChanged(mData.size());
    }

    private boolean hasFooter() {
        return loadMoreListener != null && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (mData.isEmpty()) return emptyView != null ? 1 : 0;
        return mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mData.isEmpty()) return TYPE_EMPTY;
        return position < mData.size() ? TYPE_ITEM : TYPE_LOAD_MORE;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        K holder = createHolder(parent, viewType);
        holder.adapter = this;
        return holder;
    }

    private K createHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            if (emptyView.getParent() instanceof ViewGroup) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            return createBaseViewHolder(emptyView);
        }
        if (viewType == TYPE_LOAD_MORE) {
            View footer = loadMoreView == null ? new View(parent.getContext())
                    : LayoutInflater.from(parent.getContext()).inflate(loadMoreView.getLayoutId(), parent, false);
            footer.setOnClickListener(v -> {
                if (loadMoreStatus == LoadMoreView.STATUS_FAIL) setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            });
            return createBaseViewHolder(footer);
        }
        K holder = createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && onItemLongClickListener.onItemLongClick(this, v, position);
        });
        return holder;
    }

    /** Makes the holder; adapters whose K is a subclass of BaseViewHolder override this. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_ITEM) {
            convert(holder, mData.get(position));
        } else if (type == TYPE_LOAD_MORE) {
            if (loadMoreView != null) {
                loadMoreView.setLoadMoreStatus(loadMoreStatus);
                loadMoreView.convert(holder);
            }
            if (loadMoreStatus == LoadMoreView.STATUS_DEFAULT) {
                loadMoreStatus = LoadMoreView.STATUS_LOADING;
                // not from inside the RecyclerView's layout pass
                recyclerView.post(() -> loadMoreListener.onLoadMoreRequested());
            }
        }
    }
}
