package config;

import com.google.gson.Gson;

import h8.SpUtils;

import java.util.HashMap;
import java.util.Map;

import profile.BeautyProfile;

/**
 * Each user's beauty profile, kept in the app's settings (SpUtils) under "beautyProfile.&lt;userId&gt;". Profiles
 * read or written stay in memory until {@link #reset()}, which makes the next read come from the settings.
 */
public final class UserConfigStore {
    private static final UserConfigStore INSTANCE = new UserConfigStore();
    private static final String KEY = "beautyProfile.";

    private final Map<String, BeautyProfile> profiles = new HashMap<>();
    private final Gson gson = new Gson();

    public static UserConfigStore getInstance() {
        return INSTANCE;
    }

    /** {@code userId}'s saved profile, or null if none was saved. */
    public synchronized BeautyProfile get(String userId) {
        BeautyProfile profile = profiles.get(userId);
        if (profile == null) {
            profile = gson.fromJson(SpUtils.getString(KEY + userId), BeautyProfile.class);
            if (profile != null) profiles.put(userId, profile);
        }
        return profile;
    }

    public synchronized void put(String userId, BeautyProfile profile) {
        profiles.put(userId, profile);
        SpUtils.putString(KEY + userId, gson.toJson(profile));
    }

    /** Drops the profiles held in memory (a renderer restart); the saved ones stay in the settings. */
    public synchronized void reset() {
        profiles.clear();
    }
}
