package com.hyphenate.chat;

/** Stand-in for the IM SDK's command body (see EMClient): an action name; cmd messages are delivered, not stored. */
public class EMCmdMessageBody extends EMMessageBody {
    private final String action;
    private boolean onlineOnly;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    /** The in-memory IM has no offline queue: every user is reachable, so the flag is only kept. */
    public void deliverOnlineOnly(boolean onlineOnly) {
        this.onlineOnly = onlineOnly;
    }
}
