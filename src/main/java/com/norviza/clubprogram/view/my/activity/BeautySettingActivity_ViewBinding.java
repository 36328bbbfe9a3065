/*
 * Binds the five views of BeautySettingActivity by resource id into the activity's fields and
 * clears them again on unbind. The constructor looks up each view as required and casts it to the
 * field's type. unbind works once: it sets each field to null, and a second call throws.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.faceunity.nama.ui.FaceUnityView;

import tiantian.liao.app.R;

public class BeautySettingActivity_ViewBinding implements Unbinder {
  private BeautySettingActivity activity;

  @UiThread
  public BeautySettingActivity_ViewBinding(BeautySettingActivity activity, View source) {
    this.activity = activity;

    // Each lookup is required, so a missing view or one of the wrong type fails binding with an
    // exception naming the field.
    activity.rlBtnBack = Utils.findRequiredViewAsType(source, R.id.rl_btn_back, "field 'rlBtnBack'", LinearLayout.class);
    activity.switchCameraLayout = Utils.findRequiredViewAsType(source, R.id.view_switch_camera, "field 'switchCameraLayout'", FrameLayout.class);
    activity.fuView = Utils.findRequiredViewAsType(source, R.id.fu_view, "field 'fuView'", FaceUnityView.class);
    activity.beautyButton = Utils.findRequiredViewAsType(source, R.id.btn_beauty, "field 'beautyButton'", LinearLayout.class);
    activity.localVideo = Utils.findRequiredViewAsType(source, R.id.local_video_view, "field 'localVideo'", TextureView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BeautySettingActivity activity = this.activity;
    // Clearing the stored activity first makes a repeated unbind fail fast instead of nulling
    // fields twice.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.rlBtnBack = null;
    activity.switchCameraLayout = null;
    activity.fuView = null;
    activity.beautyButton = null;
    activity.localVideo = null;
  }
}
