/*
 * Looks up five views by id under the given root and stores them in the target fragment's fields,
 * then nulls those fields again in unbind. ButterKnife's findRequiredViewAsType throws, naming the
 * field, if an id is missing or the view has another type.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

import tiantian.liao.app.R;

/** Binds SummonChatOrderDialogFragment's five view fields; found by ButterKnife.bind by name. */
public class SummonChatOrderDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private SummonChatOrderDialogFragment target;

    @UiThread
    public SummonChatOrderDialogFragment_ViewBinding(SummonChatOrderDialogFragment target, View source) {
        this.target = target;
        target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
        target.tvFreeIntro = Utils.findRequiredViewAsType(source, R.id.tv_free_intro, "field 'tvFreeIntro'", TextView.class);
        target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        target.tvInputInfo = Utils.findRequiredViewAsType(source, R.id.tv_input_info, "field 'tvInputInfo'", TextView.class);
        target.flexBoxLayout = Utils.findRequiredViewAsType(source, R.id.flexBoxLayout, "field 'flexBoxLayout'", FlexboxLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SummonChatOrderDialogFragment target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling the fields lets the views be released while the fragment object lives on.
        target.etText = null;
        target.tvFreeIntro = null;
        target.tvSubmit = null;
        target.tvInputInfo = null;
        target.flexBoxLayout = null;
    }
}
