/*
 * Looks up fourteen views in the inflated layout by id, casts each to its declared type and stores
 * it straight into the matching field of EaseChatFragment. unbind later nulls those same fields.
 * The constructor needs the layout already in place. Calling unbind when the view goes away lets
 * the fragment stop holding views of a layout that no longer exists. Because the fields are
 * assigned directly from this class, they cannot be private in the target.
 */
package com.norviza.clubprogram.view.club.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;

import tiantian.liao.app.R;

/**
 * Binds the chat fragment's title, gift and warning views. ChatFragment has no binding of its own, so
 * ButterKnife uses this one for it.
 */
public class EaseChatFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses null as its already-cleared
   * marker.
   */
  private EaseChatFragment target;

  @UiThread
  public EaseChatFragment_ViewBinding(EaseChatFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the quoted field if the id is
    // absent from source or the view is not of the given class. A layout missing any of these ids
    // therefore fails here at bind time, not on first use of the field.
    target.closeWishGiftImg = Utils.findRequiredViewAsType(source, R.id.img_close_wish_gift, "field 'closeWishGiftImg'", ImageView.class);
    target.wishGiftLayout = Utils.findRequiredViewAsType(source, R.id.layout_wish_gift, "field 'wishGiftLayout'", FrameLayout.class);
    target.intimacyLevelImg = Utils.findRequiredViewAsType(source, R.id.img_intimacy_level, "field 'intimacyLevelImg'", ImageView.class);
    target.friendLevelImg = Utils.findRequiredViewAsType(source, R.id.img_friend_level, "field 'friendLevelImg'", ImageView.class);
    target.intimacyValueTv = Utils.findRequiredViewAsType(source, R.id.tv_intimacy_value, "field 'intimacyValueTv'", TextView.class);
    target.layoutWarn = Utils.findRequiredViewAsType(source, R.id.layout_warn, "field 'layoutWarn'", ImageView.class);
    target.userVipView = Utils.findRequiredViewAsType(source, R.id.layout_user_vip, "field 'userVipView'", FrameLayout.class);
    target.userCharmView = Utils.findRequiredViewAsType(source, R.id.layout_user_charm, "field 'userCharmView'", FrameLayout.class);
    target.layoutChatGiftAnimation = Utils.findRequiredViewAsType(source, R.id.layout_chat_gift_animation, "field 'layoutChatGiftAnimation'", RelativeLayout.class);
    target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.svgaImageView, "field 'svgaImageView'", SVGAImageView.class);
    target.giftNumAnimation = Utils.findRequiredViewAsType(source, R.id.giftNumAnimation, "field 'giftNumAnimation'", SVGAImageView.class);
    target.ivChatGift = Utils.findRequiredViewAsType(source, R.id.iv_chat_gift, "field 'ivChatGift'", ImageView.class);
    target.cartoonImg = Utils.findRequiredViewAsType(source, R.id.img_cartoon, "field 'cartoonImg'", ImageView.class);
    target.titleRightView = Utils.findRequiredViewAsType(source, R.id.view_title_right, "field 'titleRightView'", LinearLayout.class);
  }

  /**
   * Works only once; a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and cleared before the views are released, so a second call
    // finds null and throws instead of clearing again.
    EaseChatFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Every field set in the constructor is nulled here. A binding added above needs a matching
    // line here, or the fragment keeps that view after unbind.
    target.closeWishGiftImg = null;
    target.wishGiftLayout = null;
    target.intimacyLevelImg = null;
    target.friendLevelImg = null;
    target.intimacyValueTv = null;
    target.layoutWarn = null;
    target.userVipView = null;
    target.userCharmView = null;
    target.layoutChatGiftAnimation = null;
    target.svgaImageView = null;
    target.giftNumAnimation = null;
    target.ivChatGift = null;
    target.cartoonImg = null;
    target.titleRightView = null;
  }
}
