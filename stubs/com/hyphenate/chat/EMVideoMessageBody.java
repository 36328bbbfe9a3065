package com.hyphenate.chat;

/** Stand-in for the IM SDK's video body (see EMClient): a local video, its thumbnail and length in seconds. */
public class EMVideoMessageBody extends EMMessageBody {
    private final String localUrl;
    private final String localThumb;
    private final int duration;

    public EMVideoMessageBody(String localUrl, String localThumb, int duration) {
        this.localUrl = localUrl;
        this.localThumb = localThumb;
        this.duration = duration;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getDuration() {
        return duration;
    }
}
