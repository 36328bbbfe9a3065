package com.norviza.clubprogram.view.club.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norviza.clubprogram.entiy.my.DiamondDetailListData;

import tiantian.liao.app.R;

/**
 * One row of the diamond detail list: what for, when, and the change with its sign.
 */
public class MyAccountAdapter extends BaseQuickAdapter<DiamondDetailListData, BaseViewHolder> {

    public MyAccountAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiamondDetailListData item) {
        helper.setText(R.id.tv_detail_title, item.getTitle())
                .setText(R.id.tv_detail_time, item.getCreateTime())
                .setText(R.id.tv_detail_diamond, (item.getDiamond() > 0 ? "+" : "") + item.getDiamond());
    }
}
