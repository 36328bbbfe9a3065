package app.chat;

import h8.SpUtils;

/**
 * The app's own IM settings, kept in the app's settings store: whether offline push is wanted
 * (the IM server holds the push state itself; this is the user's choice as the app last set it).
 */
public final class ImSettings {
    public static final String KEY_PUSH_ENABLED = "im_push_enabled";

    public void setPushEnabled(boolean enabled) {
        SpUtils.putBoolean(KEY_PUSH_ENABLED, enabled);
    }
}
