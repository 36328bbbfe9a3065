package com.norviza.clubprogram.entiy.my;

/**
 * Profile changes to send; the repository reads each field into the query of the profile update (a
 * null field is left out of it).
 */
public class UpdateUserInfoReqBean {

    public String avatar;
    public String sign;
    public String age;
    public String nickname;
    public String clubTagIds;
    public String musicTagIds;
    public String height;
    public String weight;
    public String measurement;
    public String isHidePush;
    public String isHidePosition;
    public String isHideOnline;
    public String isHideIdentity;
    public String profession;
    public String isHideBeauty;
    public String isOrder;
    public String isAvi;
    public String inputCityCode;
    public String voicePrice;
    public String voiceIntroduce;
    public String selfTagIds;
    public String interestTagIds;
    public String isAvmi;
    public String profileCover;
}
