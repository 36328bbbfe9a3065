/*
 * Binds the dialog's five view fields to their views by id. Each lookup is required and reports
 * the field name if the view is absent or of another type. unbind nulls those fields and the
 * target reference, so it can run only once; a second call throws.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

import tiantian.liao.app.R;

public class VoiceChatOrderDialogFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which nulls it to mark the bindings cleared.
   */
  private VoiceChatOrderDialogFragment target;

  @UiThread
  public VoiceChatOrderDialogFragment_ViewBinding(VoiceChatOrderDialogFragment target,
      View source) {
    this.target = target;

    target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
    target.flexBoxLayout = Utils.findRequiredViewAsType(source, R.id.flexBoxLayout, "field 'flexBoxLayout'", FlexboxLayout.class);
    target.tvFreeIntro = Utils.findRequiredViewAsType(source, R.id.tv_free_intro, "field 'tvFreeIntro'", TextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.tvInputInfo = Utils.findRequiredViewAsType(source, R.id.tv_input_info, "field 'tvInputInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceChatOrderDialogFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etText = null;
    target.flexBoxLayout = null;
    target.tvFreeIntro = null;
    target.tvSubmit = null;
    target.tvInputInfo = null;
  }
}
