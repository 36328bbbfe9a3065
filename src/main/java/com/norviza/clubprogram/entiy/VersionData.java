/*
 * Holds server-side settings as plain read-only values: nothing in the class sets a field, so each
 * one stays null or 0 when it is not filled in. The nested IntimacyConfig carries the intimacy
 * thresholds and is itself null when absent, so a caller checks getIntimacyConfig() before reading
 * a threshold.
 */
package com.norviza.clubprogram.entiy;

/**
 * The app's version configuration from GET version, kept by MyApplication.
 */
public class VersionData {

    /**
     * chatAwardDiamond and registerGivingTalkCardCount are strings, unlike the int fields here, so
     * a caller parses them before any arithmetic.
     */
    private String chatAwardDiamond;
    private int deleteRelationBlockHours;
    private IntimacyConfig intimacyConfig;
    private String registerGivingTalkCardCount;
    /**
     * Plain text, not a SystemBarData object; turning it into one is left to the caller.
     */
    private String systemNotificationBarContent;
    private int videoChatMinVip;

    public String getChatAwardDiamond() {
        return chatAwardDiamond;
    }

    public int getDeleteRelationBlockHours() {
        return deleteRelationBlockHours;
    }

    public IntimacyConfig getIntimacyConfig() {
        return intimacyConfig;
    }

    public String getRegisterGivingTalkCardCount() {
        return registerGivingTalkCardCount;
    }

    public String getSystemNotificationBarContent() {
        return systemNotificationBarContent;
    }

    public int getVideoChatMinVip() {
        return videoChatMinVip;
    }

    /** Intimacy thresholds for relations and unlocking media messages. */
    public static class IntimacyConfig {
        /**
         * Integer thresholds, while UserInfo keeps intimacy as a double: for example, 99.5 against
         * a becomeFriendValue of 100 stays below it.
         */
        private int becomeFriendValue;
        private int becomeCloseFriendValue;
        private int voiceMsgUnlockValue;
        private int imageMsgUnlockValue;
        private int videoMsgUnlockValue;
        private int overrideMinVip;

        public int getBecomeFriendValue() {
            return becomeFriendValue;
        }

        public int getBecomeCloseFriendValue() {
            return becomeCloseFriendValue;
        }

        public int getVoiceMsgUnlockValue() {
            return voiceMsgUnlockValue;
        }

        public int getImageMsgUnlockValue() {
            return imageMsgUnlockValue;
        }

        public int getVideoMsgUnlockValue() {
            return videoMsgUnlockValue;
        }

        public int getOverrideMinVip() {
            return overrideMinVip;
        }
    }
}
