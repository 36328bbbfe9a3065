/*
 * Wires NewVideoActivity's player, back text and expandable text fields to the views with ids
 * video_player, tv_left and ep_text in a given root, and clears them on unbind.
 */
package com.norviza.clubprogram.view.main.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.norviza.clubprogram.widget.SimpleControlVideo;

import tiantian.liao.app.R;

public class NewVideoActivity_ViewBinding implements Unbinder {
  private NewVideoActivity target;

  @UiThread
  public NewVideoActivity_ViewBinding(NewVideoActivity target, View source) {
    this.target = target;

    // Each lookup is required and type-checked: a missing id or a view of another class throws,
    // and the message names the field.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", SimpleControlVideo.class);
    target.backTv = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'backTv'", TextView.class);
    target.epText = Utils.findRequiredViewAsType(source, R.id.ep_text, "field 'epText'", ExpandableTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewVideoActivity target = this.target;
    // One unbind per binding: the target reference is cleared first, so a repeat call finds null
    // and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.videoPlayer = null;
    target.backTv = null;
    target.epText = null;
  }
}
