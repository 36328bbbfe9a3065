package com.hyphenate.chat;

/** Stand-in for the IM SDK's image body (see EMClient): a local image file (use with createSendMessage/addBody). */
public class EMImageMessageBody extends EMMessageBody {
    private final String localUrl;

    public EMImageMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
