/*
 * Holds a sender's profile, set once in the constructor and read through getters. Gson writes and
 * reads the fields by their names, so renaming a field changes the JSON keys.
 */
package com.norviza.clubprogram.easemob.domain;

/**
 * Sender profile serialised with Gson into a message's "message_userinfo" attribute.
 */
public class EaseUser {

    private String userId;
    private String nickname;
    private String sex;
    private String avatar;
    private String vip;
    private String charmLevel;
    /**
     * There is no getter for this field, but Gson still serialises it because it reads fields
     * directly.
     */
    private String state;

    public EaseUser(String userId, String nickname, String sex, String avatar, String vip, String charmLevel, String state) {
        this.userId = userId;
        this.nickname = nickname;
        this.sex = sex;
        this.avatar = avatar;
        this.vip = vip;
        this.charmLevel = charmLevel;
        this.state = state;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getVip() {
        return vip;
    }

    public String getCharmLevel() {
        return charmLevel;
    }
}
