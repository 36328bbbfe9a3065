/*
 * Connects GameListActivity's RecyclerView field to the view with id recycler_view in a given
 * root, and clears that field again on unbind.
 */
package com.norviza.clubprogram.view.main.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tiantian.liao.app.R;

public class GameListActivity_ViewBinding implements Unbinder {
  private GameListActivity target;

  @UiThread
  public GameListActivity_ViewBinding(GameListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails immediately if the layout lacks recycler_view or it is not a
    // RecyclerView, naming the field in the message.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameListActivity target = this.target;
    // unbind may run only once: the target is nulled first, so a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
  }
}
