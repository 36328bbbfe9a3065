/*
 * Static guide screen: it shows the activity_pay_account_sample layout and sets the title bar
 * text, with no data loading and no listeners.
 */
package com.norviza.clubprogram.view.my.activity;

import com.norviza.clubprogram.base.activity.BaseActivity;

import h8.TitleBarHelper;

import tiantian.liao.app.R;

public class RefundPayAccountSampleActivity extends BaseActivity {
    @Override
    protected void initView() {
        new TitleBarHelper(this).setTitle("支付账号实名认证操作指引");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_account_sample;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
