package com.norviza.clubprogram.view.club.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import tiantian.liao.app.R;

/**
 * The video call screen, started by the call kit with extras "username" (the other user),
 * "isComingCall", "channelName", "type" and "from".
 */
public class VideoCallActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        ((TextView) findViewById(R.id.tv_nick)).setText(getIntent().getStringExtra("username"));
    }
}
