/*
 * Generated ButterKnife binder that assigns RefundMyInfoActivity's seven required views from the
 * source view and nulls them again on unbind. Each lookup fails with the field name in its message
 * when the id is absent or the view has another type. For example, tv_vip_level must be an
 * ImageView even though the field name starts with tv.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norviza.clubprogram.widget.AvatarFrameView;

import tiantian.liao.app.R;

public class RefundMyInfoActivity_ViewBinding implements Unbinder {
    private RefundMyInfoActivity target;

    @UiThread
    public RefundMyInfoActivity_ViewBinding(RefundMyInfoActivity target, View source) {
        this.target = target;
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvVipLevel = Utils.findRequiredViewAsType(source, R.id.tv_vip_level, "field 'tvVipLevel'", ImageView.class);
        target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
        target.avatarFrameView = Utils.findRequiredViewAsType(source, R.id.view_avatar, "field 'avatarFrameView'", AvatarFrameView.class);
        target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_refund_service, "field 'tvService'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_refund_status, "field 'tvStatus'", TextView.class);
        target.tvLogout = Utils.findRequiredViewAsType(source, R.id.tv_refund_logout, "field 'tvLogout'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RefundMyInfoActivity target = this.target;
        // target also marks whether binding is live: the first unbind clears it, and a second call
        // throws instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvName = null;
        target.tvVipLevel = null;
        target.tvId = null;
        target.avatarFrameView = null;
        target.tvService = null;
        target.tvStatus = null;
        target.tvLogout = null;
    }
}
