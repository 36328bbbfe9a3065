/*
 * Binds the rewards screen's back button and reward list to the activity's fields from a root
 * view. Binding throws if an id is missing or the view has the wrong type. unbind nulls both
 * fields and throws if it is called a second time.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tiantian.liao.app.R;

public class UserGiftCollectionRewardsActivity_ViewBinding implements Unbinder {
  private UserGiftCollectionRewardsActivity target;

  @UiThread
  public UserGiftCollectionRewardsActivity_ViewBinding(UserGiftCollectionRewardsActivity target,
      View source) {
    this.target = target;

    // Only lookups happen here; the activity attaches the back click listener in initView.
    target.backTv = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'backTv'", TextView.class);
    target.contentRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_content, "field 'contentRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserGiftCollectionRewardsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call fails at the check above.
    this.target = null;

    target.backTv = null;
    target.contentRecyclerView = null;
  }
}
