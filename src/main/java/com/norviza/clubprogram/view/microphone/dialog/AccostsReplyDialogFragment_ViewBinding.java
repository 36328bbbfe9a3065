/*
 * Binds an AccostsReplyDialogFragment to the views of its inflated layout. The constructor looks
 * up each required id under the source view and stores the typed result in the fragment's fields.
 * It sends clicks on six of those views to the fragment's single onViewClicked handler. The binder
 * keeps its own references to the clickable views so that unbind can detach their listeners later.
 * unbind is a one-way teardown: it nulls the fragment's fields and the listeners, and it may run
 * only once per binder.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.norviza.clubprogram.widget.RoundImageView;

import tiantian.liao.app.R;

public class AccostsReplyDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also uses it to detect a second call.
     */
    private AccostsReplyDialogFragment target;

    /**
     * These are held only so unbind can remove their click listeners. The views behind cancelView
     * and picView are kept only here, because the fragment has no fields for them.
     */
    private View layoutVoiceView;
    private View replyView;
    private View closeVoiceView;
    private View accostTextView;
    private View cancelView;
    private View picView;

    /**
     * Must run after the layout is inflated. findRequiredView throws when an id is missing under
     * source, so removing or renaming any of these ids in the layout fails here instead of later.
     * The quoted strings only name the field or method in that error.
     */
    @UiThread
    public AccostsReplyDialogFragment_ViewBinding(final AccostsReplyDialogFragment target,
                                                  View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.layout_voice, "field 'layoutVoiceItem' and method 'onViewClicked'");
        // castView checks that the view found for layout_voice is a FrameLayout and fails with the
        // quoted field description if it is not.
        target.layoutVoiceItem = Utils.castView(view, R.id.layout_voice, "field 'layoutVoiceItem'", FrameLayout.class);
        layoutVoiceView = view;
        // Every listener in this constructor forwards to the same onViewClicked, so the fragment
        // has to tell the clicks apart by the view it receives. DebouncingOnClickListener drops
        // repeat clicks that arrive before it re-enables itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These views are only displayed: they get a type check but no listener.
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
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        target.imgVip = Utils.findRequiredViewAsType(source, R.id.img_vip, "field 'imgVip'", ImageView.class);
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
        target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'imgAvatar'", RoundImageView.class);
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

        // Bound only for its click; the fragment gets no reference to this view.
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
        // target is copied to a local and cleared before any field is touched, so a second call
        // fails with the exception below instead of repeating the teardown.
        AccostsReplyDialogFragment t = target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // After this point any fragment code that reads these fields sees null.
        t.layoutVoiceItem = null;
        t.tvDuration = null;
        t.ivVoiceContent = null;
        t.tvReply = null;
        t.imgVoiceControl = null;
        t.imgCloseVoiceItem = null;
        t.tvLocation = null;
        t.imgVip = null;
        t.tvNickName = null;
        t.imgAvatar = null;
        t.tvAccostTextContent = null;
        t.recycleView = null;
        t.picTipTv = null;
        // Each listener is removed before its reference is dropped. The anonymous listeners
        // capture the fragment, so leaving them on the views would keep it reachable.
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
