/*
 * Assigns CallEndActivity's view fields by finding each id in the given root view and casting it
 * to the declared type, and later releases them. The constructor fills all seven fields. unbind
 * nulls those fields and the target reference, so a second unbind call throws
 * IllegalStateException.
 */
package com.norviza.clubprogram.view.club.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norviza.clubprogram.widget.RoundImageView;

import tiantian.liao.app.R;

public class CallEndActivity_ViewBinding implements Unbinder {
  private CallEndActivity target;

  @UiThread
  public CallEndActivity_ViewBinding(CallEndActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name is used in that error message.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.btnReport = Utils.findRequiredViewAsType(source, R.id.btn_report, "field 'btnReport'", ImageView.class);
    target.swingCard = Utils.findRequiredViewAsType(source, R.id.swing_card, "field 'swingCard'", RoundImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.tvCallingDuration = Utils.findRequiredViewAsType(source, R.id.tv_calling_duration, "field 'tvCallingDuration'", TextView.class);
    target.tvNoMoney = Utils.findRequiredViewAsType(source, R.id.tv_no_money, "field 'tvNoMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and then cleared, so the null check makes the release happen
    // at most once.
    CallEndActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivCover = null;
    target.ivBack = null;
    target.btnReport = null;
    target.swingCard = null;
    target.tvNick = null;
    target.tvCallingDuration = null;
    target.tvNoMoney = null;
  }
}
