/*
 * Butter Knife binding for MyAccountActivity. The constructor assigns the required RecyclerView
 * found by id under source to rvMyAccount. unbind clears it and the target, and throws if called a
 * second time.
 */
package com.norviza.clubprogram.view.club.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tiantian.liao.app.R;

public class MyAccountActivity_ViewBinding implements Unbinder {
    private MyAccountActivity target;

    @UiThread
    public MyAccountActivity_ViewBinding(MyAccountActivity target, View source) {
        this.target = target;

        // Throws if rv_my_account is missing from the layout or is not a RecyclerView.
        target.rvMyAccount = Utils.findRequiredViewAsType(source, R.id.rv_my_account, "field 'rvMyAccount'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyAccountActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvMyAccount = null;
    }
}
