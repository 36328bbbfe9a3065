/*
 * Finds the status screen's four views under the given root view, casts them and assigns them to
 * its fields. Binding throws if any id is missing or the view has another type. unbind clears
 * those fields and may be called only once.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tiantian.liao.app.R;

public class UploadVideoAvatarStatusActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind throws.
   */
  private UploadVideoAvatarStatusActivity target;

  @UiThread
  public UploadVideoAvatarStatusActivity_ViewBinding(UploadVideoAvatarStatusActivity target,
      View source) {
    this.target = target;

    // No click listeners are bound here; the activity sets the resubmit listener itself in
    // initView.
    target.imgRefundStatus = Utils.findRequiredViewAsType(source, R.id.img_refund_status, "field 'imgRefundStatus'", ImageView.class);
    target.tvReRefund = Utils.findRequiredViewAsType(source, R.id.tv_re_refund, "field 'tvReRefund'", TextView.class);
    target.tvRefundReason = Utils.findRequiredViewAsType(source, R.id.tv_refund_reason, "field 'tvRefundReason'", TextView.class);
    target.tvRefundStatus = Utils.findRequiredViewAsType(source, R.id.tv_refund_status, "field 'tvRefundStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadVideoAvatarStatusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails at the check above.
    this.target = null;

    target.imgRefundStatus = null;
    target.tvReRefund = null;
    target.tvRefundReason = null;
    target.tvRefundStatus = null;
  }
}
