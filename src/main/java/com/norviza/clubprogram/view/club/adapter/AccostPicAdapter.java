/*
 * Binds each accost template to one cell, loading its picture and showing or hiding the selection
 * marker from the item's selected flag; because that flag is read only while binding, a change to
 * it shows only after the item is bound again.
 */
package com.norviza.clubprogram.view.club.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norviza.clubprogram.entiy.club.AccostTemplateBean;

import h8.AvatarLoader;
import tiantian.liao.app.R;

/** The strip of picture templates of the accost dialogs; the chosen one is marked. */
public class AccostPicAdapter extends BaseQuickAdapter<AccostTemplateBean, BaseViewHolder> {

    public AccostPicAdapter() {
        super(R.layout.item_accost_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccostTemplateBean item) {
        // The template's content string is the image source passed to the avatar loader.
        AvatarLoader.loadImage(helper.getView(R.id.iv_accost_pic), item.getContent());
        helper.setVisible(R.id.iv_accost_pic_selected, item.isSelected());
    }
}
