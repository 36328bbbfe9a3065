package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IM SDK's offline-push settings (see EMClient): the "server" keeps each user's do-not-disturb
 * switch and push nickname in memory; getPushConfigs() is the local copy, null until fetched or changed.
 */
public class EMPushManager {
    private final Map<String, Boolean> noDisturb = new HashMap<>();
    private final Map<String, String> nicknames = new HashMap<>();
    private EMPushConfigs cached;

    public EMPushConfigs getPushConfigs() {
        return cached;
    }

    public synchronized EMPushConfigs getPushConfigsFromServer() throws HyphenateException {
        cached = new EMPushConfigs(noDisturb.getOrDefault(user(), false));
        return cached;
    }

    public synchronized void enableOfflinePush() throws HyphenateException {
        noDisturb.put(user(), false);
        cached = new EMPushConfigs(false);
    }

    /** Do not disturb from startHour to endHour (0 to 24: the whole day). */
    public synchronized void disableOfflinePush(int startHour, int endHour) throws HyphenateException {
        noDisturb.put(user(), true);
        cached = new EMPushConfigs(true);
    }

    public synchronized void updatePushNickname(String nickname) throws HyphenateException {
        nicknames.put(user(), nickname);
    }

    synchronized void clear() {
        noDisturb.clear();
        nicknames.clear();
        cached = null;
    }

    private String user() throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            throw new HyphenateException("not logged in");
        }
        return user;
    }
}
