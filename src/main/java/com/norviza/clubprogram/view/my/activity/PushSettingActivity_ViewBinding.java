/*
 * Generated ButterKnife binder for PushSettingActivity. It assigns the four required views and
 * attaches a debounced click listener on tv_power_setting that forwards to the activity's onClick.
 * unbind undoes both and removes the listener, so the view no longer calls into the activity.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tiantian.liao.app.R;

public class PushSettingActivity_ViewBinding implements Unbinder {
    private PushSettingActivity target;
    /**
     * Kept so unbind can remove the click listener set on it.
     */
    private View powerSettingView;

    @UiThread
    public PushSettingActivity_ViewBinding(PushSettingActivity target, View source) {
        this.target = target;
        target.tvNotificationStatus = Utils.findRequiredViewAsType(source, R.id.tv_notification_status, "field 'tvNotificationStatus'", TextView.class);
        target.tvNotificationDetailStatus = Utils.findRequiredViewAsType(source, R.id.tv_notification_detail_status, "field 'tvNotificationDetailStatus'", TextView.class);
        target.switchHidePushMsg = Utils.findRequiredViewAsType(source, R.id.switch_hide_push_msg, "field 'switchHidePushMsg'", ImageView.class);
        target.switchClosePush = Utils.findRequiredViewAsType(source, R.id.switch_close_push, "field 'switchClosePush'", ImageView.class);
        powerSettingView = Utils.findRequiredView(source, R.id.tv_power_setting, "method 'onClick'");
        // DebouncingOnClickListener ignores further clicks until the main thread runs its posted
        // reset, so rapid repeat taps reach onClick once.
        powerSettingView.setOnClickListener(new DebouncingOnClickListener()  {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PushSettingActivity target = this.target;
        // target also marks whether binding is live: the first unbind clears it, and a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvNotificationStatus = null;
        target.tvNotificationDetailStatus = null;
        target.switchHidePushMsg = null;
        target.switchClosePush = null;
        powerSettingView.setOnClickListener(null);
        powerSettingView = null;
    }
}
