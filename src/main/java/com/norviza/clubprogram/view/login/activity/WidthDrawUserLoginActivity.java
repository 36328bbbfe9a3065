package com.norviza.clubprogram.view.login.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import tiantian.liao.app.R;

/**
 * The screen for an account whose user type is not 1 (withdrawn), opened with a plain Intent.
 */
public class WidthDrawUserLoginActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_width_draw_user_login);
    }
}
