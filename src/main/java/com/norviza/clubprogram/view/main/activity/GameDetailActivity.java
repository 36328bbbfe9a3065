package com.norviza.clubprogram.view.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.norviza.clubprogram.view.club.activity.GameCallActivity;

import tiantian.liao.app.R;

/**
 * The game chosen in the game list; started with "gameId" (long), "type" (int) and "username". Its start button opens
 * the game call: type 6 invites the chat partner "username", type 7 matches a partner.
 */
public class GameDetailActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);
        ((TextView) findViewById(R.id.tv_game_id)).setText("游戏 " + getIntent().getLongExtra("gameId", 0));
        findViewById(R.id.tv_start_game).setOnClickListener(v -> startGame());
    }

    /** The call screen's "username" is the peer's IM id; the chat passes the plain user id. */
    private void startGame() {
        String user = getIntent().getStringExtra("username");
        Intent intent = new Intent(this, GameCallActivity.class).putExtra("isComingCall", false)
                .putExtra("type", getIntent().getIntExtra("type", 7))
                .putExtra("gameId", getIntent().getLongExtra("gameId", 0));
        if (user != null) {
            intent.putExtra("username", user.startsWith("co.user.") ? user : "co.user." + user);
        }
        startActivity(intent);
        finish();
    }
}
