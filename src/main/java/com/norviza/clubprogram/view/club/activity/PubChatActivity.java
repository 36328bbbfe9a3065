/*
 * Hosts PubChatFragment for one user's chat and passes it all of the launching intent's extras.
 * startChat builds the intent with chatType 1 and the userId, and initView keeps that userId.
 * onResume marks the user as the current chat in ChatSession, and onPause clears it again. A new
 * intent for a different user finishes this screen and starts a fresh one with that intent.
 */
package com.norviza.clubprogram.view.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.hyphenate.util.EasyUtils;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.club.fragment.PubChatFragment;

import h8.StringUtils;
import h8.ChatSession;

import app.chat.ChatManager;

import tiantian.liao.app.R;

public class PubChatActivity extends BaseActivity {
    /**
     * Set in initView and cleared in onDestroy of that same screen.
     */
    public static PubChatActivity instance;
    private PubChatFragment chatFragment;
    String userId;

    public static void startChat(Activity activity, String userId) {
        // An empty id opens nothing.
        if (StringUtils.isEmpty(userId)) return;

        Intent intent = new Intent(activity, PubChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView() {
        instance = this;
        // Without extras there is no userId, so the screen closes before any fragment is added.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        userId = getIntent().getExtras().getString("userId");
        chatFragment = new PubChatFragment();
        //传入参数
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onBackPressed() {
        chatFragment.onBackPressed();
        // When EasyUtils reports this as the single activity, MainActivity is started after the
        // fragment handles back.
        if (EasyUtils.isSingleActivity(this)) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) instance = null;
        chatFragment = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String userId = intent.getStringExtra("userId");
        // For the same user the intent is only passed on. For another user this chat is finished
        // and a new one is started with the intent.
        if (this.userId.equals(userId)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChatSession.setCurrentChatUserId(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "co.user." prefix is stripped to get the bare id: for "co.user.123" the current chat
        // user becomes "123" and onChatOpened gets 123L. If the id is not numeric after stripping,
        // the exception is printed and onChatOpened is skipped, but the session id is still set.
        ChatSession.setCurrentChatUserId(this.userId.replace("co.user.", ""));
        try {
            ChatManager.getInstance().getManager().onChatOpened(Long.parseLong(this.userId.replace("co.user.", "")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
