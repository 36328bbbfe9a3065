/*
 * Fills each cell of the game grid from item_game_list with the name of its GameInfoData; no other
 * field of the item is shown.
 */
package com.norviza.clubprogram.view.club.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norviza.clubprogram.entiy.GameInfoData;

import tiantian.liao.app.R;

/**
 * One cell of the game grid: the game's name.
 */
public class GameListAdapter extends BaseQuickAdapter<GameInfoData, BaseViewHolder> {

    public GameListAdapter() {
        super(R.layout.item_game_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameInfoData item) {
        helper.setText(R.id.tv_game_name, item.getName());
    }
}
