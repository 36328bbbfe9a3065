package com.hyphenate.push;

/**
 * Stand-in for the IM SDK's push helper. No vendor push service exists on the JVM, so no token is ever bound: the
 * listener is kept and not called.
 */
public class EMPushHelper {
    private static final EMPushHelper instance = new EMPushHelper();
    private PushListener listener;

    public static EMPushHelper getInstance() {
        return instance;
    }

    public void setPushListener(PushListener listener) {
        this.listener = listener;
    }
}
