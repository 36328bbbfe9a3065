package com.norviza.clubprogram.view.club.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import tiantian.liao.app.R;

/**
 * A message's long-press menu, started for a result: "删除" returns result 2 (delete the message);
 * back returns RESULT_CANCELED.
 */
public class ContextMenuActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_context_menu);
        findViewById(R.id.tv_menu_delete).setOnClickListener(v -> {
            setResult(2);
            finish();
        });
    }
}
