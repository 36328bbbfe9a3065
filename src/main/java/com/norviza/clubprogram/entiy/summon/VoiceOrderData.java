package com.norviza.clubprogram.entiy.summon;

/**
 * A voice call order (also posted on the EventBus).
 */
public class VoiceOrderData {

    private VoiceOrder voiceOrder;

    public VoiceOrder getVoiceOrder() {
        return voiceOrder;
    }

    /** Order number and voice id of the call. */
    public static class VoiceOrder {
        private String orderNum;
        private String voiceId;

        public String getOrderNum() {
            return orderNum;
        }

        public String getVoiceId() {
            return voiceId;
        }
    }
}
