package com.norviza.clubprogram.base.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norviza.clubprogram.base.ProgressDialogs;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import mvp.BasePresenter;
import ui.BaseView;

/**
 * Base of the dialogs with a presenter: once the view exists it binds the views and makes and
 * attaches the presenter; both are released with the view. The presenter and the BaseView members
 * are public because helper classes of a dialog call them; toasts may come from any thread.
 */
public abstract class BaseMvpDialogFragment<P extends BasePresenter> extends DialogFragment implements BaseView {

    public P mPresenter;
    protected Activity mActivity;
    private Unbinder unbinder;
    private ProgressDialog progressDialog;

    protected abstract P createPresenter();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        mPresenter = createPresenter();
        mPresenter.attach(this);
    }

    @Override
    public void onDestroyView() {
        dismissProgress();
        if (mPresenter != null) {
            mPresenter.detach();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void showToast(String msg) {
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void showProgress(String msg) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        progressDialog = ProgressDialogs.show(progressDialog, mActivity, msg);
    }

    @Override
    public void dismissProgress() {
        ProgressDialogs.dismiss(progressDialog);
    }
}
