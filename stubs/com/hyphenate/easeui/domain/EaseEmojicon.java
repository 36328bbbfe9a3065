package com.hyphenate.easeui.domain;

/** Stand-in for the chat UI kit's emoji item: a name and the code that identifies it in a message. */
public class EaseEmojicon {
    private final String identityCode;
    private final String name;

    public EaseEmojicon(String identityCode, String name) {
        this.identityCode = identityCode;
        this.name = name;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public String getName() {
        return name;
    }
}
