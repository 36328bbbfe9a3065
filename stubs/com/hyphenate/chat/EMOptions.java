package com.hyphenate.chat;

/** Stand-in for the IM SDK's options (see EMClient); the in-memory IM keeps them only to hand them back. */
public class EMOptions {
    private String appKey;
    private boolean acceptInvitationAlways;
    private boolean requireAck;
    private boolean requireDeliveryAck;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }
}
