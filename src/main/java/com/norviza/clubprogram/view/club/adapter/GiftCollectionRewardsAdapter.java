package com.norviza.clubprogram.view.club.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norviza.clubprogram.entiy.CollectionRewardsData;

import tiantian.liao.app.R;

/**
 * One row per gift collection reward: its name and description, and a submit button while the
 * reward may be claimed.
 */
public class GiftCollectionRewardsAdapter extends BaseQuickAdapter<CollectionRewardsData, BaseViewHolder> {

    /** A claimable reward's submit button was tapped. */
    public interface OnSubmitClickListener {
        void onSubmitClick();
    }

    private OnSubmitClickListener onSubmitClickListener;

    public GiftCollectionRewardsAdapter() {
        super(R.layout.item_gift_collection_rewards);
    }

    public void setOnSubmitClickListener(OnSubmitClickListener listener) {
        onSubmitClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionRewardsData item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_desc, item.getDesc())
                .setGone(R.id.tv_submit, item.getStatus() != CollectionRewardsData.STATUS_CLAIMABLE);
        helper.getView(R.id.tv_submit).setOnClickListener(v -> {
            if (onSubmitClickListener != null) {
                onSubmitClickListener.onSubmitClick();
            }
        });
    }
}
