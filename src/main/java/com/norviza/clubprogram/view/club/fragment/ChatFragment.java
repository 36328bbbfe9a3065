package com.norviza.clubprogram.view.club.fragment;

import android.media.MediaPlayer;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;

import s7.ExtensionProvider;

/**
 * The chat screen's fragment: EaseChatFragment with itself as the action listener, so taps that
 * EaseChatFragment hands to its host find one.
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.ChatActionListener {
    /** The voice message playing, if any. */
    private MediaPlayer player;

    public ChatFragment() {
        setChatActionListener(this);
    }

    @Override
    public void onUserIdClicked(String userId) {
        UserHomepageActivity.start(getActivity(), userId);
    }

    @Override
    public void onMessageSelected(EMMessage message) {
    }

    /** No custom chat rows: the message list uses its own. */
    @Override
    public ExtensionProvider getExtensionProvider() {
        return null;
    }

    /** Plays a voice message from its file, stopping the one playing; a file that cannot play is skipped. */
    @Override
    public boolean onVoiceClicked(EMMessage message) {
        stopVoice();
        player = new MediaPlayer();
        try {
            player.setDataSource(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
            player.prepare();
            player.start();
        } catch (Exception e) {
            stopVoice();
        }
        return true;
    }

    private void stopVoice() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        stopVoice();
        super.onDestroy();
    }

    @Override
    public void onBeforeSend(EMMessage message) {
    }

    @Override
    public void onMemberClicked(MemberData member) {
    }
}
