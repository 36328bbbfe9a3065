/*
 * Gives chat fragments a presenter tied to the fragment's lifecycle, along with toast and progress
 * calls. One progress dialog is reused across calls through ProgressDialogs.
 */
package com.norviza.clubprogram.base.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norviza.clubprogram.base.ProgressDialogs;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * Base of the chat fragments: makes and attaches the presenter in onCreate, then runs initViews and
 * initListeners once the host activity is created; the presenter is detached in onDestroy.
 */
public abstract class EaseFragment<P extends BasePresenter> extends Fragment implements BaseView {

    protected P presenter;
    /**
     * Set in onAttach by casting the context, so the host must be an Activity.
     */
    protected Activity activity;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter may return null. In that case nothing is attached, and onDestroy skips
        // detaching.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate, so the presenter already exists. Views are set up before listeners,
        // so listeners can refer to ready views.
        initViews();
        initListeners();
    }

    protected abstract P createPresenter();

    protected abstract void initViews();

    protected abstract void initListeners();

    @Override
    public void showToast(String msg) {
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgress(String msg) {
        // No dialog is shown for a missing or finishing host activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progressDialog = ProgressDialogs.show(progressDialog, activity, msg);
    }

    @Override
    public void dismissProgress() {
        ProgressDialogs.dismiss(progressDialog);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the presenter is detached, so it does not outlive the
        // fragment.
        dismissProgress();
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
