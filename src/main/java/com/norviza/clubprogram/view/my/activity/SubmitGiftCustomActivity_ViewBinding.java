/*
 * Implements Butter Knife's binding for SubmitGiftCustomActivity. The constructor looks up each
 * annotated view by id in the source view and assigns it to the matching field. unbind clears
 * those fields and the stored target, and it may be called only once.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

import tiantian.liao.app.R;

public class SubmitGiftCustomActivity_ViewBinding implements Unbinder {
  private SubmitGiftCustomActivity target;

  @UiThread
  public SubmitGiftCustomActivity_ViewBinding(SubmitGiftCustomActivity target, View source) {
    this.target = target;

    target.backTv = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'backTv'", TextView.class);
    target.giftNameEd = Utils.findRequiredViewAsType(source, R.id.ed_custom_gift_name, "field 'giftNameEd'", EditText.class);
    target.giftNameWordCount = Utils.findRequiredViewAsType(source, R.id.tv_custom_gift_name_word_count, "field 'giftNameWordCount'", TextView.class);
    target.giftDesEd = Utils.findRequiredViewAsType(source, R.id.ed_custom_gift_des, "field 'giftDesEd'", EditText.class);
    target.giftDesWordCount = Utils.findRequiredViewAsType(source, R.id.tv_custom_gift_des_word_count, "field 'giftDesWordCount'", TextView.class);
    target.addGiftCustomImg = Utils.findRequiredViewAsType(source, R.id.img_add_gift_custom_pic, "field 'addGiftCustomImg'", ImageView.class);
    target.submitTv = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'submitTv'", TextView.class);
    target.customPicContainer = Utils.findRequiredViewAsType(source, R.id.layout_gift_custom_pic_container, "field 'customPicContainer'", FlexboxLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubmitGiftCustomActivity target = this.target;
    // A second unbind call lands here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views after unbinding.
    target.backTv = null;
    target.giftNameEd = null;
    target.giftNameWordCount = null;
    target.giftDesEd = null;
    target.giftDesWordCount = null;
    target.addGiftCustomImg = null;
    target.submitTv = null;
    target.customPicContainer = null;
  }
}
