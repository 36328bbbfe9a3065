/*
 * Connects UploadVideoAvatarActivity's view fields to views found under a given root view. Clicks
 * on the confirm button, the add-video area and the delete icon all go to its onViewClicked
 * through debouncing listeners. Those three views are also kept here so unbind can detach their
 * listeners. unbind nulls the activity's view fields and may run only once.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norviza.clubprogram.widget.RoundRectImageView;

import tiantian.liao.app.R;

public class UploadVideoAvatarActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds it null and throws.
   */
  private UploadVideoAvatarActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View confirmView;

  private View addVideoView;

  private View deleteView;

  @UiThread
  public UploadVideoAvatarActivity_ViewBinding(UploadVideoAvatarActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the quoted field and method, when the id is missing from the
    // layout. A layout change that drops one of these views therefore fails at binding time.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'confirmTv' and method 'onViewClicked'");
    target.confirmTv = Utils.castView(view, R.id.tv_confirm, "field 'confirmTv'", TextView.class);
    confirmView = view;
    // The debouncing listener ignores further taps until the current one has been handled, so a
    // double tap can't, for example, open the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_add_video, "field 'addVideoLayout' and method 'onViewClicked'");
    target.addVideoLayout = Utils.castView(view, R.id.layout_add_video, "field 'addVideoLayout'", FrameLayout.class);
    addVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_video, "field 'deleteImageView' and method 'onViewClicked'");
    target.deleteImageView = Utils.castView(view, R.id.delete_video, "field 'deleteImageView'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The cover and the play icon get no click handler, so each is looked up and cast in one step.
    target.videoCover = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'videoCover'", RoundRectImageView.class);
    target.playImg = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'playImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadVideoAvatarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call fails at the check above instead of touching views that
    // were already cleared.
    this.target = null;

    target.confirmTv = null;
    target.addVideoLayout = null;
    target.deleteImageView = null;
    target.videoCover = null;
    target.playImg = null;

    // Removing the listeners drops their captured reference to the activity.
    confirmView.setOnClickListener(null);
    confirmView = null;
    addVideoView.setOnClickListener(null);
    addVideoView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
