package com.norviza.clubprogram.base.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.norviza.clubprogram.base.ProgressDialogs;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import ui.BaseView;

/**
 * Base of the app's screens: sets the layout of {@link #getLayoutId()}, binds the views, then runs
 * initView, initData and initListener in that order. Extends FragmentActivity (not AppCompat), as
 * the app runs on a framework NoActionBar theme.
 */
public abstract class BaseActivity extends FragmentActivity implements BaseView {

    private Unbinder unbinder;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** Shows a non-cancellable progress dialog with the message; a shown one just changes text. */
    @Override
    public void showProgress(String msg) {
        if (isFinishing()) {
            return;
        }
        progressDialog = ProgressDialogs.show(progressDialog, this, msg);
    }

    @Override
    public void dismissProgress() {
        ProgressDialogs.dismiss(progressDialog);
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
