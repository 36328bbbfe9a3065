/*
 * Finds seven views of the pub chat layout by id, casts them and stores them directly into
 * PubChatFragment's fields. unbind later clears the same seven fields and marks the binding as
 * spent. If any id is absent from the layout, the constructor throws, naming the field from the
 * quoted description.
 */
package com.norviza.clubprogram.view.club.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;

import tiantian.liao.app.R;

/**
 * Binds the pub chat fragment's gift, invite, talk-count and warning views.
 */
public class PubChatFragment_ViewBinding implements Unbinder {
  /**
   * Set once in the constructor; null afterwards means unbind has already run.
   */
  private PubChatFragment target;

  @UiThread
  public PubChatFragment_ViewBinding(PubChatFragment target, View source) {
    this.target = target;

    target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.svgaImageView, "field 'svgaImageView'", SVGAImageView.class);
    target.layoutChatGiftAnimation = Utils.findRequiredViewAsType(source, R.id.layout_chat_gift_animation, "field 'layoutChatGiftAnimation'", RelativeLayout.class);
    target.giftNumAnimation = Utils.findRequiredViewAsType(source, R.id.giftNumAnimation, "field 'giftNumAnimation'", SVGAImageView.class);
    target.imgOpenStatus = Utils.findRequiredViewAsType(source, R.id.img_invite_open_status, "field 'imgOpenStatus'", ImageView.class);
    target.tvChatCount = Utils.findRequiredViewAsType(source, R.id.tv_chat_count, "field 'tvChatCount'", TextView.class);
    target.layoutWarn = Utils.findRequiredViewAsType(source, R.id.layout_warn, "field 'layoutWarn'", ImageView.class);
    target.ivChatGift = Utils.findRequiredViewAsType(source, R.id.iv_chat_gift, "field 'ivChatGift'", ImageView.class);
  }

  /**
   * Works only once; a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    PubChatFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so a repeated unbind hits the check above and throws.
    this.target = null;

    // Mirrors the constructor's assignments one for one; a view bound above but not cleared here
    // would stay reachable from the fragment.
    target.svgaImageView = null;
    target.layoutChatGiftAnimation = null;
    target.giftNumAnimation = null;
    target.imgOpenStatus = null;
    target.tvChatCount = null;
    target.layoutWarn = null;
    target.ivChatGift = null;
  }
}
