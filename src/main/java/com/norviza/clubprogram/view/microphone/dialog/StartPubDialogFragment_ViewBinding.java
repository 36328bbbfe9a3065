/*
 * Binds StartPubDialogFragment's five view fields to views found under the source layout and
 * clears them on unbind. No listeners are attached here; the fragment wires its own clicks in
 * onViewCreated.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tiantian.liao.app.R;

public class StartPubDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value means the bindings are already gone.
     */
    private StartPubDialogFragment target;

    @UiThread
    public StartPubDialogFragment_ViewBinding(StartPubDialogFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or has a different view type, so the layout must
        // keep all five.
        target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
        target.tvFreeIntro = Utils.findRequiredViewAsType(source, R.id.tv_free_intro, "field 'tvFreeIntro'", TextView.class);
        target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        target.tvInputInfo = Utils.findRequiredViewAsType(source, R.id.tv_input_info, "field 'tvInputInfo'", TextView.class);
        target.imgPubHelp = Utils.findRequiredViewAsType(source, R.id.img_pub_help, "field 'imgPubHelp'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // unbind may run only once; a second call throws.
        StartPubDialogFragment t = target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        t.etText = null;
        t.tvFreeIntro = null;
        t.tvSubmit = null;
        t.tvInputInfo = null;
        t.imgPubHelp = null;
    }
}
