/*
 * Holds a chat partner's profile, set only through its constructors. Intimacy is the one field
 * with a setter, so it alone can change after construction.
 */
package com.norviza.clubprogram.entiy.club;

/**
 * Cached profile of a chat partner.
 */
public class MemberData {

    private String userId;
    private String nickname;
    private String avatar;
    private int sex;
    private int charmLevel;
    private int vip;
    /**
     * An int, while UserInfo keeps intimacy as a double: copying 12.5 in needs a cast, which gives
     * 12.
     */
    private int intimacy;

    /**
     * Leaves intimacy at 0 until setIntimacy is called; the seven-argument form sets it at once.
     */
    public MemberData(String userId, String nickname, String avatar, int sex, int charmLevel, int vip) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.sex = sex;
        this.charmLevel = charmLevel;
        this.vip = vip;
    }

    public MemberData(String userId, String nickname, String avatar, int sex, int charmLevel, int vip, int intimacy) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.sex = sex;
        this.charmLevel = charmLevel;
        this.vip = vip;
        this.intimacy = intimacy;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public int getVip() {
        return vip;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }
}
