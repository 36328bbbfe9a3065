package com.hyphenate.easecallkit.event;

import com.hyphenate.easecallkit.utils.EaseCallAction;

/** Stand-in (the app's call-kit fork): the CALL_ALERT signal (see BaseEvent). */
public class AlertEvent extends BaseEvent {
    public AlertEvent() {
        super(EaseCallAction.CALL_ALERT);
    }
}
