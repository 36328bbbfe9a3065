package com.norviza.clubprogram.view.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import tiantian.liao.app.R;

/**
 * Shows the intimacy value between the user and the chat partner, with both avatars.
 */
public class IntimacyValueActivity extends FragmentActivity {

    /**
     * unlocked: the VIP level lets the user past the intimacy thresholds (kept as extra "unlocked").
     */
    public static void open(Activity activity, String myAvatar, String otherAvatar, int intimacy, boolean unlocked) {
        activity.startActivity(new Intent(activity, IntimacyValueActivity.class)
                .putExtra("myAvatar", myAvatar).putExtra("otherAvatar", otherAvatar)
                .putExtra("intimacy", intimacy).putExtra("unlocked", unlocked));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intimacy_value);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_intimacy_value)).setText(String.valueOf(intent.getIntExtra("intimacy", 0)));
        Glide.with(this).load(intent.getStringExtra("myAvatar")).into((ImageView) findViewById(R.id.img_avatar_me));
        Glide.with(this).load(intent.getStringExtra("otherAvatar")).into((ImageView) findViewById(R.id.img_avatar_other));
    }
}
