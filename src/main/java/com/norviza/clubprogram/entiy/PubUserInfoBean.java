/*
 * Most fields have only getters; the remark, talk count and open invite status also have setters,
 * so these three are the only ones Java code can change after the object is filled. Nothing ties
 * the fields together: a setter changes its own field and no other.
 */
package com.norviza.clubprogram.entiy;

/**
 * State of a pub chat with one partner (partner profile, talk count, open invite).
 */
public class PubUserInfoBean {

    private long targetUserId;
    private long targetUserRealId;
    private String targetUserNickname;
    private String targetUserAvatar;
    private String targetUserRemark;
    private int targetSex;
    private int targetVoiceOpen;
    /**
     * Prices in this bean are strings, not numbers, so they must be parsed before any arithmetic.
     */
    private String targetVoicePrice;
    /**
     * The field keeps the spelling userAvtar; a name-based JSON mapping matches that spelling
     * exactly.
     */
    private String userAvtar;
    private int talkCount;
    private int deleted;
    private int openInviteStatus;
    private int openInviteTalkCount;
    /**
     * A count of seconds taken when the bean was filled; it does not decrease by itself as time
     * passes.
     */
    private long openInviteAcceptLeftSeconds;
    private String openInviteGiftName;
    private String openInviteGiftImage;
    private String openInviteGiftPrice;

    public long getTargetUserId() {
        return targetUserId;
    }

    public long getTargetUserRealId() {
        return targetUserRealId;
    }

    public String getTargetUserNickname() {
        return targetUserNickname;
    }

    public String getTargetUserAvatar() {
        return targetUserAvatar;
    }

    public String getTargetUserRemark() {
        return targetUserRemark;
    }

    public void setTargetUserRemark(String targetUserRemark) {
        this.targetUserRemark = targetUserRemark;
    }

    public int getTargetSex() {
        return targetSex;
    }

    public int getTargetVoiceOpen() {
        return targetVoiceOpen;
    }

    public String getTargetVoicePrice() {
        return targetVoicePrice;
    }

    public String getUserAvtar() {
        return userAvtar;
    }

    public int getTalkCount() {
        return talkCount;
    }

    /**
     * Overwrites the count only; openInviteTalkCount is left as it was.
     */
    public void setTalkCount(int talkCount) {
        this.talkCount = talkCount;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getOpenInviteStatus() {
        return openInviteStatus;
    }

    public void setOpenInviteStatus(int openInviteStatus) {
        this.openInviteStatus = openInviteStatus;
    }

    public int getOpenInviteTalkCount() {
        return openInviteTalkCount;
    }

    public long getOpenInviteAcceptLeftSeconds() {
        return openInviteAcceptLeftSeconds;
    }

    public String getOpenInviteGiftName() {
        return openInviteGiftName;
    }

    public String getOpenInviteGiftImage() {
        return openInviteGiftImage;
    }

    public String getOpenInviteGiftPrice() {
        return openInviteGiftPrice;
    }
}
