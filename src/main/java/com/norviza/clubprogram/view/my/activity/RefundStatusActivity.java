package com.norviza.clubprogram.view.my.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import tiantian.liao.app.R;

/**
 * The refund status screen that RefundMyInfoActivity opens with a plain Intent.
 */
public class RefundStatusActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_status);
    }
}
