package com.hyphenate.easecallkit.event;

import com.hyphenate.easecallkit.utils.EaseCallAction;

/** Stand-in (the app's call-kit fork): the CALL_CONFIRM_RING signal (see BaseEvent). */
public class ConfirmRingEvent extends BaseEvent {
    public Boolean valid;

    public ConfirmRingEvent() {
        super(EaseCallAction.CALL_CONFIRM_RING);
    }
}
