package com.hyphenate.easecallkit.event;

import com.hyphenate.easecallkit.utils.EaseCallAction;

/** Stand-in (the app's call-kit fork): the CALL_CONFIRM_CALLEE signal (see BaseEvent). */
public class ConfirmCallEvent extends BaseEvent {
    public String result;

    public ConfirmCallEvent() {
        super(EaseCallAction.CALL_CONFIRM_CALLEE);
    }
}
