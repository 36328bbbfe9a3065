/*
 * Hosts a one-to-one chat screen by adding a ChatFragment to the layout container and handing it
 * the launch extras as its arguments. The start helpers set chatType 1 and the peer's userId, plus
 * an optional from code, and do nothing when the id is empty. While the screen is resumed it
 * records the peer id in ChatSession and notifies ChatManager with the numeric id; on pause it
 * clears the ChatSession entry. A static instance field points at the live activity.
 */
package com.norviza.clubprogram.view.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.hyphenate.util.EasyUtils;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.club.fragment.ChatFragment;
import com.norviza.clubprogram.view.club.fragment.EaseChatFragment;

import h8.ChatSession;
import h8.StringUtils;

import app.chat.ChatManager;

import tiantian.liao.app.R;

public class ChatActivity extends BaseActivity {
    /**
     * Set in initView and cleared in onDestroy only while it still refers to this activity.
     */
    public static ChatActivity instance;
    private EaseChatFragment chatFragment;
    String userId;

    public static void start(Activity activity, String userId) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    public static void startWithFrom(Activity activity, String userId, int from) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", userId);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        instance = this;
        // Without extras there is no userId for the fragment, so the screen closes right away.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }
        // FLAG_SECURE blocks screenshots and hides the window content in recent-apps previews.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        userId = getIntent().getExtras().getString("userId");
        chatFragment = new ChatFragment();
        // The fragment reads chatType, userId and from out of this same Bundle.
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the fragment first. If this activity is the only one in its task,
        // MainActivity is then started so the app does not simply end.
        chatFragment.onBackPressed();
        if (EasyUtils.isSingleActivity(this)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // A newer ChatActivity may already have replaced instance, so only a self-reference is
        // cleared.
        if (instance == this) instance = null;
        chatFragment = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // For the same peer the current screen stays. For a different peer this activity finishes
        // and relaunches with the new intent, so initView builds a fresh fragment for that user.
        String newUserId = intent.getStringExtra("userId");
        if (userId.equals(newUserId)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so ChatSession stops reporting this peer as open while the screen is
        // hidden.
        ChatSession.setCurrentChatUserId(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Strips the "co.user." prefix, so "co.user.1024" becomes "1024" and then 1024. A
        // non-numeric remainder is caught, which skips only the ChatManager call because
        // ChatSession has already been set.
        ChatSession.setCurrentChatUserId(userId.replace("co.user.", ""));
        try {
            ChatManager.getInstance().getManager().onChatOpened(Integer.parseInt(userId.replace("co.user.", "")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
