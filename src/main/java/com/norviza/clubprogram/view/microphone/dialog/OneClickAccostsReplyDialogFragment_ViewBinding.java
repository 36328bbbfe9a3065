/*
 * Binds a OneClickAccostsReplyDialogFragment to its layout in the same way as the accost reply
 * binder. This layout has no location, VIP, nickname or single-avatar views. It has two avatar
 * rows instead. Six views route their clicks to the fragment's onViewClicked. unbind reverses all
 * of it exactly once: first the fragment's fields, then each stored view's listener.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import tiantian.liao.app.R;

public class OneClickAccostsReplyDialogFragment_ViewBinding implements Unbinder {
    /**
     * A null value here means unbind has already run; a second unbind throws.
     */
    private OneClickAccostsReplyDialogFragment target;

    /**
     * References kept for listener removal in unbind. cancelView and picView have no matching
     * field on the fragment.
     */
    private View layoutVoiceView;
    private View replyView;
    private View closeVoiceView;
    private View accostTextView;
    private View cancelView;
    private View picView;

    /**
     * Every id looked up here must exist under source with the expected type, or the lookup throws
     * at construction time. Changing the layout therefore requires matching changes in this
     * binder.
     */
    @UiThread
    public OneClickAccostsReplyDialogFragment_ViewBinding(final OneClickAccostsReplyDialogFragment target,
                                                          View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.layout_voice, "field 'layoutVoiceItem' and method 'onViewClicked'");
        // The view found for layout_voice must be a FrameLayout; castView rejects any other type,
        // naming the field in the message.
        target.layoutVoiceItem = Utils.castView(view, R.id.layout_voice, "field 'layoutVoiceItem'", FrameLayout.class);
        layoutVoiceView = view;
        // All six listeners call one handler, so the fragment must branch on the clicked view. The
        // debouncing base class ignores a second click that arrives before it has re-enabled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound for display only, with no listener attached.
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
        target.ivVoiceContent = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'ivVoiceContent'", LottieAnimationView.class);
        view = Utils.findRequiredView(source, R.id.tv_reply, "field 'tvReply' and method 'onViewClicked'");
        target.tvReply = Utils.castView(view, R.id.tv_reply, "field 'tvReply'", TextView.class);
        replyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.imgVoiceControl = Utils.findRequiredViewAsType(source, R.id.iv_voice_control, "field 'imgVoiceControl'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_close_voice, "field 'imgCloseVoiceItem' and method 'onViewClicked'");
        target.imgCloseVoiceItem = Utils.castView(view, R.id.iv_close_voice, "field 'imgCloseVoiceItem'", ImageView.class);
        closeVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_accost_text_content, "field 'tvAccostTextContent' and method 'onViewClicked'");
        target.tvAccostTextContent = Utils.castView(view, R.id.tv_accost_text_content, "field 'tvAccostTextContent'", TextView.class);
        accostTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        target.picTipTv = Utils.findRequiredViewAsType(source, R.id.tv_pic_tip, "field 'picTipTv'", TextView.class);


        // Both avatar rows must be LinearLayouts in this layout. They exist here and not in the
        // accost reply binding.
        target.avatarLine1 = Utils.findRequiredViewAsType(source, R.id.avatar_line1, "field 'avatarLine1'", LinearLayout.class);
        target.avatarLine2 = Utils.findRequiredViewAsType(source, R.id.avatar_line2, "field 'avatarLine2'", LinearLayout.class);

        // Only a listener is attached; the fragment has no field for this view.
        view = Utils.findRequiredView(source, R.id.img_cancel, "method 'onViewClicked'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_pic, "method 'onViewClicked'");
        picView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared before the fields, so calling unbind twice throws instead of nulling
        // fields that are already null.
        OneClickAccostsReplyDialogFragment t = target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // After this the fragment's view fields are null, so fragment code must not use them past
        // unbind.
        t.layoutVoiceItem = null;
        t.tvDuration = null;
        t.ivVoiceContent = null;
        t.tvReply = null;
        t.imgVoiceControl = null;
        t.imgCloseVoiceItem = null;
        t.tvAccostTextContent = null;
        t.recycleView = null;
        t.picTipTv = null;
        t.avatarLine1 = null;
        t.avatarLine2 = null;
        // The listeners capture the fragment, so each one is detached before its stored view
        // reference is dropped.
        layoutVoiceView.setOnClickListener(null);
        layoutVoiceView = null;
        replyView.setOnClickListener(null);
        replyView = null;
        closeVoiceView.setOnClickListener(null);
        closeVoiceView = null;
        accostTextView.setOnClickListener(null);
        accostTextView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        picView.setOnClickListener(null);
        picView = null;
    }
}
