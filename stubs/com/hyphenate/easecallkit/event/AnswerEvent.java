package com.hyphenate.easecallkit.event;

import com.hyphenate.easecallkit.utils.EaseCallAction;

/** Stand-in (the app's call-kit fork): the CALL_ANSWER signal (see BaseEvent). */
public class AnswerEvent extends BaseEvent {
    public String result;
    public boolean transVoice;

    public AnswerEvent() {
        super(EaseCallAction.CALL_ANSWER);
    }
}
