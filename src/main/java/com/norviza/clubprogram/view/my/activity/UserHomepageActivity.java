package com.norviza.clubprogram.view.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import tiantian.liao.app.R;

/**
 * A user's home page, started with the user's id (extra "userId"); it shows the id it was opened
 * for.
 */
public class UserHomepageActivity extends FragmentActivity {

    public static void start(Context context, String userId) {
        context.startActivity(new Intent(context, UserHomepageActivity.class).putExtra("userId", userId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_homepage);
        ((TextView) findViewById(R.id.tv_homepage_user)).setText(getIntent().getStringExtra("userId"));
    }
}
