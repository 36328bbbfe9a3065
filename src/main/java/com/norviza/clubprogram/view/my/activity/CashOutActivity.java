package com.norviza.clubprogram.view.my.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import tiantian.liao.app.R;

/**
 * The cash-out screen that MyAccountActivity opens with a plain Intent.
 */
public class CashOutActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
    }
}
