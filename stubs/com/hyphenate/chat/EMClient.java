package com.hyphenate.chat;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.util.EasyUtils;

/**
 * Stand-in for the Hyphenate IM SDK's client (the served SDK is native code that does not run on the JVM), written
 * from the app's calls. It is an in-memory IM inside this process:
 * <ul>
 * <li>{@link #login} makes a user the logged-in one (any non-empty password is taken); its chat manager then reads
 * and writes that user's conversations.</li>
 * <li>A sent message is stored in the sender's conversation at once (status INPROGRESS); then, on the main looper
 * (like the SDK's callbacks from its own thread, so a Robolectric test idles the looper), a copy is stored in the
 * addressee's conversation, the status turns SUCCESS, the message's callback gets onSuccess, and the copy reaches the
 * message listeners when the addressee is the logged-in user. Cmd messages are delivered, not stored. Sending while
 * logged out fails (status FAIL, onError).</li>
 * </ul>
 * Playing another user (tests, the launcher), all static on {@link EMChatManager}:
 * <ul>
 * <li>{@code EMChatManager.sendAs("co.user.7", EMMessage.createTxtSendMessage("hi", me))} sends as user 7;</li>
 * <li>{@code EMChatManager.listenAs("co.user.7", message -> ...)} receives what is sent to user 7 (cmd messages
 * too) while user 7 is not the logged-in one;</li>
 * <li>{@link #reset()} forgets every conversation, those listeners and the login (init and the app's listeners
 * stay).</li>
 * </ul>
 */
public class EMClient {
    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMPushManager pushManager = new EMPushManager();
    private Context context;
    private EMOptions options = new EMOptions();
    private volatile String currentUser;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /** Test helper: drops all users' conversations, the other users' listeners, push settings and the login. */
    public static void reset() {
        EMChatManager.clearAll();
        getInstance().pushManager.clear();
        getInstance().currentUser = null;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
        if (this.context instanceof Application) {
            EasyUtils.watch((Application) this.context);
        }
    }

    public void login(final String user, String password, final EMCallBack callback) {
        post(() -> {
            if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
                callback.onError(1, "user name or password is empty");
                return;
            }
            currentUser = user;
            callback.onSuccess();
        });
    }

    /**
     * Signs the user out; their stored conversations stay for the next login. unbindToken (stop offline push to this
     * device) has no counterpart here. The callback gets onSuccess on the main looper.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        currentUser = null;
        post(() -> {
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    public Context getContext() {
        return context;
    }

    public EMOptions getOptions() {
        return options;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    /** Runs work on the main looper, where the app expects the SDK's results. */
    static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
