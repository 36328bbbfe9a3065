package s7;

/**
 * Custom chat-row provider that a chat screen may hand to its message list (see
 * EaseChatFragment.ChatActionListener.getExtensionProvider); the list falls back to its own rows when none is given.
 */
public interface ExtensionProvider {
}
