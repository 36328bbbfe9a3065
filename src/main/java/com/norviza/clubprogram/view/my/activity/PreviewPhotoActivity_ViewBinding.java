/*
 * Generated ButterKnife binder that looks up PreviewPhotoActivity's four views in the given source
 * view and stores them in its fields, then nulls them on unbind. Each findRequiredViewAsType call
 * fails at once when an id is missing or has another view type, naming the field in its message.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcw.library.imagepicker.view.HackyViewPager;

import tiantian.liao.app.R;

public class PreviewPhotoActivity_ViewBinding implements Unbinder {
    private PreviewPhotoActivity target;

    @UiThread
    public PreviewPhotoActivity_ViewBinding(PreviewPhotoActivity target, View source) {
        this.target = target;
        target.vpPreview = Utils.findRequiredViewAsType(source, R.id.vp_dynamic_preview,"field 'vpPreview'",HackyViewPager.class);
        target.tvPicListInfo = Utils.findRequiredViewAsType(source, R.id.tv_pic_list_info,"field 'tvPicListInfo'", TextView.class);
        target.ivDynamicPicListDelete = Utils.findRequiredViewAsType(source, R.id.iv_dynamic_pic_list_delete,"field 'ivDynamicPicListDelete'", ImageView.class);
        target.imageBack = Utils.findRequiredViewAsType(source, R.id.image_back,"field 'imageBack'", ImageView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        PreviewPhotoActivity target = this.target;
        // Unbinding a second time throws, because the first call cleared target; nulling the
        // fields lets the activity drop its view references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.vpPreview = null;
        target.tvPicListInfo = null;
        target.ivDynamicPicListDelete = null;
        target.imageBack = null;
    }
}
