package com.hyphenate.chat;

/** Stand-in for the IM SDK's push settings (see EMPushManager). */
public class EMPushConfigs {
    private final boolean noDisturb;

    EMPushConfigs(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    public boolean isNoDisturbOn() {
        return noDisturb;
    }
}
