package com.norviza.clubprogram.view.main.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallType;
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

    /**
     * The call kit opens the call with the game call type (type 6 chat, 7 match). The call screen's "username" is the
     * peer's IM id; the chat passes the plain user id.
     */
    private void startGame() {
        String user = getIntent().getStringExtra("username");
        int type = getIntent().getIntExtra("type", 7);
        EaseCallKit.getInstance().startGameCall(type == 6 ? EaseCallType.GAME_CHAT_CALL : EaseCallType.GAME_MATCH_CALL,
                user == null || user.startsWith("co.user.") ? user : "co.user." + user, getIntent().getLongExtra("gameId", 0),
                GameCallActivity.class, type);
        finish();
    }
}
