package com.norviza.clubprogram.view;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import tiantian.liao.app.R;

/**
 * The self-update screen that MyApplication registers with the update library.
 */
public class CustomActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_update);
    }
}
