package startup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.hyphenate.chat.EMClient;

import java.lang.ref.WeakReference;

/**
 * Background part of the app's start-up (MyApplication runs it on a plain thread after consent): starts following
 * the app's activities (for helpers that act on the visible screen) and loads the signed-in user's IM data.
 */
public final class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();
    private static volatile WeakReference<Activity> top = new WeakReference<>(null);
    private boolean initialized;

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    /** Runs once; later calls do nothing. */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new TopTracker());
        }
        if (EMClient.getInstance().getCurrentUser() != null) {
            EMClient.getInstance().chatManager().loadAllConversations();
            EMClient.getInstance().groupManager().loadAllGroups();
        }
    }

    /** The activity created or resumed last and not yet destroyed, or null. */
    public static Activity getTopActivity() {
        return top.get();
    }

    private static final class TopTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            top = new WeakReference<>(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            top = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (top.get() == activity) {
                top = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
