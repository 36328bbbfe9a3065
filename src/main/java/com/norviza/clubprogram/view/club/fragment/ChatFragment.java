package com.norviza.clubprogram.view.club.fragment;

import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.entiy.club.MemberData;

import s7.ExtensionProvider;

/**
 * The chat screen's fragment: EaseChatFragment with itself as the action listener, so taps that
 * EaseChatFragment hands to its host find one.
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.ChatActionListener {

    public ChatFragment() {
        setChatActionListener(this);
    }

    @Override
    public void onUserIdClicked(String userId) {
        // No profile screen in this build yet.
    }

    @Override
    public void onMessageSelected(EMMessage message) {
    }

    /** No custom chat rows: the message list uses its own. */
    @Override
    public ExtensionProvider getExtensionProvider() {
        return null;
    }

    /** false: the voice row plays the message itself. */
    @Override
    public boolean onVoiceClicked(EMMessage message) {
        return false;
    }

    @Override
    public void onBeforeSend(EMMessage message) {
    }

    @Override
    public void onMemberClicked(MemberData userId) {
    }
}
