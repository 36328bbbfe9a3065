package com.hyphenate.easeui.domain;

/** Stand-in for the chat UI kit's avatar options: only a type the app stores (ChatManager.setAvatarOptions). */
public class EaseAvatarOptions {
}
