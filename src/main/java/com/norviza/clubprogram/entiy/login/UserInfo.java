/*
 * Holds one user's profile, account amounts and on/off settings as plain values, with no
 * validation or derived state. Most fields are read-only here. userId, token, remark,
 * assetDiamond, intimacy and several of the is* flags have setters, so a held instance can be
 * updated in place rather than replaced.
 */
package com.norviza.clubprogram.entiy.login;

/**
 * Profile and settings of a user.
 */
public class UserInfo {

    /**
     * Nothing here checks userId or token for null or ties them together; setting one leaves the
     * other as it was.
     */
    private String userId;
    private String token;
    private String nickname;
    private String avatar;
    private String avatarFrame;
    /**
     * sex, type, vip and the charm values are int codes or levels; a missing value reads as 0, the
     * int default.
     */
    private int sex;
    private int type;
    private int vip;
    private int charmLevel;
    private int charmValue;
    private String mobile;
    private String remark;
    private String uniqueCode;
    /**
     * The diamond balance is kept as text, like the price and income fields below; arithmetic
     * needs a parse by the caller, which fails on null or non-numeric text.
     */
    private String assetDiamond;
    /**
     * A double, unlike MemberData's int intimacy: GiftSendData.getIntimacy() can be passed to
     * setIntimacy as is, but copying 12.5 into MemberData needs a cast that gives 12.
     */
    private double intimacy;
    private int inRefundMode;
    private String teenModePassword;
    /**
     * The is* fields are int flags, not booleans, so callers compare them with numeric values;
     * absent ones read as 0.
     */
    private int isAcceptGameChat;
    private int isAcceptVideoChat;
    private int isAvi;
    private int isAvmi;
    private int isCommunityCertification;
    private int isHidePush;
    private int isInMyBlacklist;
    private int isTalkRelation;
    private int isVideoOpen;
    private int isVoiceOpen;
    private int isVoiceMatchOpen;
    /**
     * Stored exactly as received; no unit or format is enforced here.
     */
    private String videoPrice;
    private String voicePrice;
    private String voiceIncomePerMinute;
    private String voiceIncomeSharing;
    private String voiceMsgSkin;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public int getSex() {
        return sex;
    }

    public int getType() {
        return type;
    }

    public int getVip() {
        return vip;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public int getCharmValue() {
        return charmValue;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public String getAssetDiamond() {
        return assetDiamond;
    }

    /**
     * Replaces the whole balance text; there is no add or subtract, so a caller computes the new
     * value itself.
     */
    public void setAssetDiamond(String assetDiamond) {
        this.assetDiamond = assetDiamond;
    }

    public double getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(double intimacy) {
        this.intimacy = intimacy;
    }

    public int getInRefundMode() {
        return inRefundMode;
    }

    public String getTeenModePassword() {
        return teenModePassword;
    }

    public int getIsAcceptGameChat() {
        return isAcceptGameChat;
    }

    public int getIsAcceptVideoChat() {
        return isAcceptVideoChat;
    }

    public int getIsAvi() {
        return isAvi;
    }

    public void setIsAvmi(int isAvmi) {
        this.isAvmi = isAvmi;
    }

    public int getIsCommunityCertification() {
        return isCommunityCertification;
    }

    public void setIsCommunityCertification(int isCommunityCertification) {
        this.isCommunityCertification = isCommunityCertification;
    }

    public int getIsHidePush() {
        return isHidePush;
    }

    public void setIsHidePush(int isHidePush) {
        this.isHidePush = isHidePush;
    }

    public int getIsInMyBlacklist() {
        return isInMyBlacklist;
    }

    public void setIsInMyBlacklist(int isInMyBlacklist) {
        this.isInMyBlacklist = isInMyBlacklist;
    }

    public int getIsTalkRelation() {
        return isTalkRelation;
    }

    public void setIsTalkRelation(int isTalkRelation) {
        this.isTalkRelation = isTalkRelation;
    }

    public int getIsVideoOpen() {
        return isVideoOpen;
    }

    public int getIsVoiceOpen() {
        return isVoiceOpen;
    }

    public void setIsVoiceOpen(int isVoiceOpen) {
        this.isVoiceOpen = isVoiceOpen;
    }

    public void setIsVoiceMatchOpen(int isVoiceMatchOpen) {
        this.isVoiceMatchOpen = isVoiceMatchOpen;
    }

    public String getVideoPrice() {
        return videoPrice;
    }

    public String getVoicePrice() {
        return voicePrice;
    }

    public String getVoiceIncomePerMinute() {
        return voiceIncomePerMinute;
    }

    public String getVoiceIncomeSharing() {
        return voiceIncomeSharing;
    }

    public String getVoiceMsgSkin() {
        return voiceMsgSkin;
    }
}
