package widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import tiantian.liao.app.R;

/**
 * The app's paged-list footer: loading, "load failed, tap to retry" and "no more" rows.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
