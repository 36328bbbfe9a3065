/*
 * A report screen started through start with six extras about the reported user and the kind of
 * report. onCreate reads only the nickname and shows it; the other extras stay in the intent.
 */
package com.norviza.clubprogram.view.club.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import tiantian.liao.app.R;

/**
 * The report screen for a user. type: 2 chat, 3 game, 6 video call.
 */
public class ReportActivity extends FragmentActivity {

    /**
     * Each value goes into the intent under its own name. A null nickname leaves the label empty.
     */
    public static void start(Context context, String targetId, int sex, String avatar, String nickname, String userId, int type) {
        context.startActivity(new Intent(context, ReportActivity.class)
                .putExtra("targetId", targetId).putExtra("sex", sex).putExtra("avatar", avatar)
                .putExtra("nickname", nickname).putExtra("userId", userId).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        ((TextView) findViewById(R.id.tv_nickname)).setText(getIntent().getStringExtra("nickname"));
    }
}
