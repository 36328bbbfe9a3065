/*
 * Connects the inflated dialog view to AuthenticationDialogFragment. The constructor looks up the
 * five TextViews by id, stores them in the fragment's fields, and routes clicks on both buttons to
 * onViewClicked. unbind clears those fields and listeners again. The constructor needs a view that
 * contains every id, and unbind may run only once per binding.
 */
package com.norviza.clubprogram.view.home.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tiantian.liao.app.R;

public class AuthenticationDialogFragment_ViewBinding implements Unbinder {
    private AuthenticationDialogFragment target;

    private View viewButtonFirst;
    private View viewButtonSecond;

    @UiThread
    public AuthenticationDialogFragment_ViewBinding(AuthenticationDialogFragment target, View source) {
        this.target = target;


        // The quoted descriptions only name the field in the exception thrown when a required view
        // is missing or has another type.
        target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
        target.tvDialogContent = Utils.findRequiredViewAsType(source, R.id.tv_dialog_content, "field 'tvDialogContent'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tv_button_first, "field 'tvButtonFirst' and method 'onViewClicked'");
        target.tvButtonFirst = Utils.castView(view, R.id.tv_button_first, "field 'tvButtonFirst'", TextView.class);
        // The button views are kept so unbind can still detach their listeners after the fragment
        // fields are nulled.
        viewButtonFirst = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // re-enabled, so a double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_button_second, "field 'tvButtonSecond' and method 'onViewClicked'");
        target.tvButtonSecond = Utils.castView(view, R.id.tv_button_second, "field 'tvButtonSecond'", TextView.class);
        viewButtonSecond = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tvPhotoDesc = Utils.findRequiredViewAsType(source, R.id.tv_photo_desc, "field 'tvPhotoDesc'", TextView.class);
    }


    @Override
    @CallSuper
    public void unbind() {
        AuthenticationDialogFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.tvDialogTitle = null;
        target.tvDialogContent = null;
        target.tvButtonFirst = null;
        target.tvButtonSecond = null;
        target.tvPhotoDesc = null;

        viewButtonFirst.setOnClickListener(null);
        viewButtonFirst = null;
        viewButtonSecond.setOnClickListener(null);
        viewButtonSecond = null;
    }
}
