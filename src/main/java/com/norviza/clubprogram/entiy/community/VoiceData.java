package com.norviza.clubprogram.entiy.community;

/**
 * Result of starting a voice call order (also posted on the EventBus).
 */
public class VoiceData {

    private String orderNum;
    private String voiceId;
    private String errorMsg;

    public String getOrderNum() {
        return orderNum;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
