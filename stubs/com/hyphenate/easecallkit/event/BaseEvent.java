package com.hyphenate.easecallkit.event;

import com.hyphenate.easecallkit.utils.EaseCallAction;

/**
 * Stand-in (the app's call-kit fork): a call signal. EaseCallKit posts each signal it receives on the default
 * EventBus as the subclass for its action; the call screens also build them to send (sendCmdMsg).
 */
public class BaseEvent {
    public EaseCallAction callAction;
    public String callId;
    public String callerDevId;
    public String calleeDevId;

    public BaseEvent(EaseCallAction callAction) {
        this.callAction = callAction;
    }
}
