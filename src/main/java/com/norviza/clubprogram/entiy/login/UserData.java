/*
 * Groups a user's UserInfo with certification, face and skill-check objects and a few counters and
 * flags. Each nested object is null when absent, so a caller checks getUserInfo() and the others
 * before reading through them. The two nested classes hold their values privately and expose only
 * setters.
 */
package com.norviza.clubprogram.entiy.login;

import com.norviza.clubprogram.entiy.my.CertificationData;

/**
 * The logged-in user or a chat partner: profile and account state.
 */
public class UserData {

    private UserInfo userInfo;
    private CertificationData certification;
    private FaceData faceData;
    private SkillCheck skillCheck;
    private int inDeleteRelationBlock;
    private int todayRemainAccostCount;
    private int hasSendToTarget;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public CertificationData getCertification() {
        return certification;
    }

    public FaceData getFaceData() {
        return faceData;
    }

    public SkillCheck getSkillCheck() {
        return skillCheck;
    }

    public int getInDeleteRelationBlock() {
        return inDeleteRelationBlock;
    }

    /**
     * Lets the block flag be changed on the held object without fetching the user again.
     */
    public void setInDeleteRelationBlock(int inDeleteRelationBlock) {
        this.inDeleteRelationBlock = inDeleteRelationBlock;
    }

    public int getTodayRemainAccostCount() {
        return todayRemainAccostCount;
    }

    /**
     * Overwrites the count as given; nothing here keeps it at or above zero, so lowering 0 by one
     * would store -1.
     */
    public void setTodayRemainAccostCount(int todayRemainAccostCount) {
        this.todayRemainAccostCount = todayRemainAccostCount;
    }

    public void setHasSendToTarget(int hasSendToTarget) {
        this.hasSendToTarget = hasSendToTarget;
    }

    /** Face verification of the user. */
    public static class FaceData {
        private String faceUrl;
        private int status;

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /** Voice skill check of the user. */
    public static class SkillCheck {
        private int skillCheckStatus;

        public void setSkillCheckStatus(int skillCheckStatus) {
            this.skillCheckStatus = skillCheckStatus;
        }
    }
}
