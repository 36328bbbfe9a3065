/*
 * Shows a paged list of diamond detail records in a RecyclerView, fetched through
 * MyAccountPresenter. Loading is driven by the adapter's load-more callback, and initData triggers
 * the first request the same way. The presenter answers through onDiamondDetailListSuccess or
 * onDiamondDetailListFail, which append rows and tell the adapter whether more may follow.
 * initView must build the adapter before any result arrives, since both callbacks use it without a
 * check.
 */
package com.norviza.clubprogram.view.club.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import widget.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.my.DiamondDetailListData;
import com.norviza.clubprogram.view.club.adapter.MyAccountAdapter;
import com.norviza.clubprogram.view.my.activity.CashOutActivity;

import presenter.MyAccountView;
import presenter.MyAccountPresenter;

import h8.TitleBarHelper;

import java.util.List;

import tiantian.liao.app.R;

public class MyAccountActivity extends BaseMvpActivity<MyAccountPresenter> implements MyAccountView, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.rv_my_account)
    RecyclerView rvMyAccount;

    private MyAccountAdapter adapter;

    @Override
    public void onDiamondDetailListSuccess(List<DiamondDetailListData> list) {
        // An empty page marks the end, so the adapter stops asking for more. A non-empty page is
        // appended and further loading stays enabled.
        if(list.isEmpty()) {
            adapter.loadMoreEnd();
        } else {
            adapter.addData(list);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onDiamondDetailListFail(String error) {
        showToast(error);
        // Puts the load-more footer into its failed state after the error toast.
        adapter.loadMoreFail();
    }

    @Override
    protected void initView() {
        super.initView();
        TitleBarHelper titleBarHelper = new TitleBarHelper(this);
        titleBarHelper.setTitle("我的账户");
        // 性别为2时显示提现入口
        if(MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            titleBarHelper.getRightTextView().setText("提现");
            titleBarHelper.setRightLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MyAccountActivity.this, CashOutActivity.class));
                }
            });
        }

        adapter = new MyAccountAdapter(R.layout.item_my_account);
        rvMyAccount.setLayoutManager(new LinearLayoutManager(this));
        rvMyAccount.setAdapter(adapter);
        // The empty view appears while the adapter holds no data, which covers a first page that
        // comes back empty.
        adapter.setEmptyView(R.layout.layout_data, rvMyAccount);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Registering against rvMyAccount lets the adapter call onLoadMoreRequested when the list
        // scrolls to its footer.
        adapter.setOnLoadMoreListener(this, rvMyAccount);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initData() {
       // requestDiamondDetailList takes no page argument, so this activity keeps no paging state
       // of its own.
       onLoadMoreRequested();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected MyAccountPresenter createPresenter() {
        return new MyAccountPresenter();
    }

    @Override
    public void onLoadMoreRequested() {
        // Skips the request while no presenter is attached.
        if(presenter != null) {
            presenter.requestDiamondDetailList();
        }
    }
}
