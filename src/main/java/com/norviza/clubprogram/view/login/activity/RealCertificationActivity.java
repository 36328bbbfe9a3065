package com.norviza.clubprogram.view.login.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import tiantian.liao.app.R;

/**
 * The face capture screen, started for a result: RESULT_OK carries the captured image's path in
 * the extra "faceUrl"; result 999 means the capture failed.
 */
public class RealCertificationActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_certification);
    }
}
