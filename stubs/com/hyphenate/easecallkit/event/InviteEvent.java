package com.hyphenate.easecallkit.event;

import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.utils.EaseCallAction;

/** Stand-in (the app's call-kit fork): the CALL_INVITE signal (see BaseEvent). */
public class InviteEvent extends BaseEvent {
    public EaseCallType type;

    public InviteEvent() {
        super(EaseCallAction.CALL_INVITE);
    }
}
