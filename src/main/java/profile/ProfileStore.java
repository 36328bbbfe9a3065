package profile;

import config.UserConfigStore;

import java.util.Map;

/** Saves beauty profiles into the user's configuration ({@link UserConfigStore}). */
public final class ProfileStore {
    private ProfileStore() {
    }

    /** Fills {@code profile} with the beauty parameters in force and keeps it as {@code userId}'s profile. */
    public static void save(BeautyProfile profile, Map<String, Float> params, String userId) {
        profile.params.clear();
        profile.params.putAll(params);
        profile.savedAt = System.currentTimeMillis();
        UserConfigStore.getInstance().put(userId, profile);
    }
}
