/*
 * Wires VideoActivity's views in one pass. The player and six display views are only found and
 * cast. The five action layouts also get click listeners that forward to onViewClicked with the
 * tapped view. Each clickable view is additionally kept in a field of this binding, because unbind
 * removes the listeners after the activity's own fields have been nulled. Construct this once the
 * layout is set, and call unbind once when the activity is torn down.
 */
package com.norviza.clubprogram.view.main.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norviza.clubprogram.widget.DetailControlVideo;

import tiantian.liao.app.R;

/**
 * Binds the player, the action column and its five click targets (all to onViewClicked).
 */
public class VideoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; unbind treats null as already cleared.
   */
  private VideoActivity target;

  /**
   * Keep the five clickable views. unbind nulls target's fields before removing the listeners, so
   * these are the only references it still has to reach them.
   */
  private View viewLayoutHot;
  private View viewLayoutChat;
  private View viewLayoutLike;
  private View viewLayoutUnlock;
  private View viewLayoutShare;

  @UiThread
  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    this.target = target;

    // Reused for each clickable view. findRequiredView fetches it untyped, and castView then
    // checks the type, so a mismatch fails with the named field.
    View view;
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", DetailControlVideo.class);
    // DebouncingOnClickListener drops a second tap that follows the first at once.
    view = Utils.findRequiredView(source, R.id.layout_hot, "field 'layoutHot' and method 'onViewClicked'");
    target.layoutHot = Utils.castView(view, R.id.layout_hot, "field 'layoutHot'", FrameLayout.class);
    viewLayoutHot = view;
    // All five listeners call the same onViewClicked. p0 is the tapped layout; for example, a tap
    // on layout_like passes the layoutLike view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_chat, "field 'layoutChat' and method 'onViewClicked'");
    target.layoutChat = Utils.castView(view, R.id.layout_chat, "field 'layoutChat'", FrameLayout.class);
    viewLayoutChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_like, "field 'layoutLike' and method 'onViewClicked'");
    target.layoutLike = Utils.castView(view, R.id.layout_like, "field 'layoutLike'", FrameLayout.class);
    viewLayoutLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_unlock, "field 'layoutUnlock' and method 'onViewClicked'");
    target.layoutUnlock = Utils.castView(view, R.id.layout_unlock, "field 'layoutUnlock'", FrameLayout.class);
    viewLayoutUnlock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_share, "field 'layoutShare' and method 'onViewClicked'");
    target.layoutShare = Utils.castView(view, R.id.layout_share, "field 'layoutShare'", FrameLayout.class);
    viewLayoutShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain lookups with no listener; these views are only displayed, so unbind just nulls their
    // fields.
    target.tvHot = Utils.findRequiredViewAsType(source, R.id.tv_hot, "field 'tvHot'", TextView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", TextView.class);
    target.tvUnlock = Utils.findRequiredViewAsType(source, R.id.tv_unlock, "field 'tvUnlock'", TextView.class);
    target.layoutVideoOperation = Utils.findRequiredViewAsType(source, R.id.layout_video_operation, "field 'layoutVideoOperation'", LinearLayout.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  /**
   * Works only once; a second call throws. Detaching the listeners drops their hold on the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first, so a second call throws at the check above.
    this.target = null;

    target.videoPlayer = null;
    target.layoutHot = null;
    target.layoutChat = null;
    target.layoutLike = null;
    target.layoutUnlock = null;
    target.layoutShare = null;
    target.tvHot = null;
    target.tvLike = null;
    target.tvUnlock = null;
    target.layoutVideoOperation = null;
    target.tvDesc = null;
    target.imageView = null;

    // Each kept view is used once to remove its listener and then dropped, so after unbind this
    // binding holds no views.
    viewLayoutHot.setOnClickListener(null);
    viewLayoutHot = null;
    viewLayoutChat.setOnClickListener(null);
    viewLayoutChat = null;
    viewLayoutLike.setOnClickListener(null);
    viewLayoutLike = null;
    viewLayoutUnlock.setOnClickListener(null);
    viewLayoutUnlock = null;
    viewLayoutShare.setOnClickListener(null);
    viewLayoutShare = null;
  }
}
