package com.norviza.clubprogram.base.activity;

import android.os.Bundle;

import mvp.BasePresenter;

/**
 * A screen with a presenter: the presenter is made and attached before the init hooks run and
 * detached when the screen is destroyed. The saved state is kept for initData.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity {

    protected P presenter;
    protected Bundle savedInstanceState;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
