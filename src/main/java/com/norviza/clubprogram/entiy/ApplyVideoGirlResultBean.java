/*
 * Fields have getters only and no constructor sets them, so they stay 0 or null unless filled by
 * reflection, such as a JSON parser reading a reply.
 */
package com.norviza.clubprogram.entiy;

/**
 * Video avatar application state of the current user.
 */
public class ApplyVideoGirlResultBean {

    private int status;
    private String videoAvatar;
    private String videoAvatarFailReason;
    private int videoAvatarStatus;

    public int getStatus() {
        return status;
    }

    public String getVideoAvatar() {
        return videoAvatar;
    }

    public String getVideoAvatarFailReason() {
        return videoAvatarFailReason;
    }

    public int getVideoAvatarStatus() {
        return videoAvatarStatus;
    }
}
