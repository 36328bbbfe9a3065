package com.hyphenate.chat;

/** Stand-in for the IM SDK's voice body (see EMClient): a local audio file and its length in seconds. */
public class EMVoiceMessageBody extends EMMessageBody {
    private final String localUrl;
    private final int length;

    public EMVoiceMessageBody(String localUrl, int length) {
        this.localUrl = localUrl;
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public int getLength() {
        return length;
    }
}
