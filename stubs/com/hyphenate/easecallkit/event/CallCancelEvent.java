package com.hyphenate.easecallkit.event;

import com.hyphenate.easecallkit.utils.EaseCallAction;

/** Stand-in (the app's call-kit fork): the CALL_CANCEL signal (see BaseEvent). */
public class CallCancelEvent extends BaseEvent {
    /** true: cancelled by the caller; false: given up after the answer timeout (then remoteTimeout). */
    public boolean cancel = true;
    public boolean remoteTimeout;

    public CallCancelEvent() {
        super(EaseCallAction.CALL_CANCEL);
    }
}
