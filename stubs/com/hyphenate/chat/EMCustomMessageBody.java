package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the IM SDK's custom body (see EMClient): an event name and string params. */
public class EMCustomMessageBody extends EMMessageBody {
    private final String event;
    private final Map<String, String> params = new HashMap<>();

    public EMCustomMessageBody(String event) {
        this.event = event;
    }

    public String event() {
        return event;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
