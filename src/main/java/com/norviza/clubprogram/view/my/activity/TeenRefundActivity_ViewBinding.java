/*
 * Wires each of the activity's view fields from the inflated layout and clears them again later.
 * The constructor looks up each id under source and casts it to the field's type.
 * Utils.findRequiredViewAsType raises an error quoting the field text when a view is missing or
 * has a different type. unbind nulls the same fields and the stored target, so calling it twice
 * throws.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norviza.clubprogram.widget.RoundRectImageView;

import tiantian.liao.app.R;

public class TeenRefundActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the activity. Null marks the bindings as already cleared.
   */
  private TeenRefundActivity target;

  @UiThread
  public TeenRefundActivity_ViewBinding(TeenRefundActivity target, View source) {
    this.target = target;

    // Each quoted "field '...'" text appears only in the error raised when the id is absent or the
    // view type differs.
    target.confirmTv = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'confirmTv'", TextView.class);
    target.agreeContentTv = Utils.findRequiredViewAsType(source, R.id.tv_agree_content, "field 'agreeContentTv'", TextView.class);
    target.nameEd = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'nameEd'", EditText.class);
    target.guardianIdEd = Utils.findRequiredViewAsType(source, R.id.ed_guardian_id, "field 'guardianIdEd'", EditText.class);
    target.guardianRelationTv = Utils.findRequiredViewAsType(source, R.id.tv_guardian_relation, "field 'guardianRelationTv'", TextView.class);
    target.guardianPhoneEd = Utils.findRequiredViewAsType(source, R.id.ed_guardian_phone, "field 'guardianPhoneEd'", EditText.class);
    target.handIdImg = Utils.findRequiredViewAsType(source, R.id.img_hand_id, "field 'handIdImg'", RoundRectImageView.class);
    target.childNameEd = Utils.findRequiredViewAsType(source, R.id.ed_child_name, "field 'childNameEd'", EditText.class);
    target.childIdEd = Utils.findRequiredViewAsType(source, R.id.ed_child_id, "field 'childIdEd'", EditText.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.phoneHintView = Utils.findRequiredViewAsType(source, R.id.view_phone_hint, "field 'phoneHintView'", LinearLayout.class);
    target.handIdCloseImg = Utils.findRequiredViewAsType(source, R.id.img_hand_id_close, "field 'handIdCloseImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeenRefundActivity target = this.target;
    // Target is nulled right after this check, before any field is cleared, so a second unbind
    // call always fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views. Any use of these fields after unbind sees
    // null.
    target.confirmTv = null;
    target.agreeContentTv = null;
    target.nameEd = null;
    target.guardianIdEd = null;
    target.guardianRelationTv = null;
    target.guardianPhoneEd = null;
    target.handIdImg = null;
    target.childNameEd = null;
    target.childIdEd = null;
    target.checkBox = null;
    target.phoneHintView = null;
    target.handIdCloseImg = null;
  }
}
