/*
 * Connects SystemNotificationActivity's rvSystemNotification field to its layout view. The
 * constructor looks up the required RecyclerView by id and type and assigns it to the activity.
 * unbind clears that field and the stored target, and a second call throws IllegalStateException.
 */
package com.norviza.clubprogram.view.club.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tiantian.liao.app.R;

public class SystemNotificationActivity_ViewBinding implements Unbinder {
  private SystemNotificationActivity target;

  @UiThread
  public SystemNotificationActivity_ViewBinding(SystemNotificationActivity target, View source) {
    this.target = target;

    target.rvSystemNotification = Utils.findRequiredViewAsType(source, R.id.rv_system_notification, "field 'rvSystemNotification'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemNotificationActivity target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSystemNotification = null;
  }
}
