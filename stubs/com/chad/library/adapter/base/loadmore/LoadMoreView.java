// Stand-in for the BaseRecyclerViewAdapterHelper list library's load-more footer (not served in a form
// that builds here). The app's widget.CustomLoadMoreView extends it with its own layout.
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

/** The footer of a paged list: one layout with a loading, a failed and an end child, shown by status. */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int status = STATUS_DEFAULT;

    public void setLoadMoreStatus(int status) {
        this.status = status;
    }

    public int getLoadMoreStatus() {
        return status;
    }

    /** Shows the child for the current status (loading also while idle: the next page is asked for). */
    public void convert(BaseViewHolder holder) {
        holder.setGone(getLoadingViewId(), status != STATUS_LOADING && status != STATUS_DEFAULT);
        holder.setGone(getLoadFailViewId(), status != STATUS_FAIL);
        holder.setGone(getLoadEndViewId(), status != STATUS_END);
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
