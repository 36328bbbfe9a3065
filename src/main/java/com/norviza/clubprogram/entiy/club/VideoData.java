/*
 * Holds one video's ids, type and flags, mostly read-only. isHot, isLike and likeCount have
 * setters, so a shown item can change in place.
 */
package com.norviza.clubprogram.entiy.club;

/**
 * A club task video or red-packet video.
 */
public class VideoData {

    private String userId;
    private String clubId;
    private String starterId;
    private int type;
    private int isBuy;
    private int isHot;
    private int isLike;
    private int likeCount;
    private String redDiamond;

    public String getUserId() {
        return userId;
    }

    public String getClubId() {
        return clubId;
    }

    public String getStarterId() {
        return starterId;
    }

    public int getType() {
        return type;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getIsLike() {
        return isLike;
    }

    /**
     * Nothing keeps likeCount in step with isLike: when toggling a like the caller updates both,
     * for example likeCount 5 becomes 6.
     */
    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * A text amount; parse it before any arithmetic.
     */
    public String getRedDiamond() {
        return redDiamond;
    }
}
