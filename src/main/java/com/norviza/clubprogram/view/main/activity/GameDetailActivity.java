package com.norviza.clubprogram.view.main.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import tiantian.liao.app.R;

/**
 * The game chosen in the game list; started with "gameId" (long), "type" (int) and "username".
 */
public class GameDetailActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);
        ((TextView) findViewById(R.id.tv_game_id)).setText("游戏 " + getIntent().getLongExtra("gameId", 0));
    }
}
