package com.hyphenate.easecallkit.utils;

/**
 * Stand-in (the app's call-kit fork): attribute names and values of the call-signal messages (invites as text
 * messages, the other signals as cmd messages with action "rtcCall"), and a handler code of the call screens.
 */
public final class EaseMsgUtils {
    /** Attribute marking a call signal; its value is CALL_MSG_INFO. */
    public static final String CALL_MSG_TYPE = "call_msg_type";
    public static final String CALL_MSG_INFO = "rtcCallInfo";
    /** EaseCallAction.state of the signal. */
    public static final String CALL_ACTION = "call_action";
    /** Call id (shared by every signal of one call). */
    public static final String CLL_ID = "call_id";
    public static final String CLL_TIMESTRAMEP = "call_timestamp";
    /** Device id of the caller. */
    public static final String CALL_DEVICE_ID = "call_device_id";
    /** Device id of the callee. */
    public static final String CALLED_DEVICE_ID = "called_device_id";
    public static final String CALL_CHANNELNAME = "call_channel";
    /** EaseCallType.code of an invite. */
    public static final String CALL_TYPE = "call_type";
    /** JSON object of extra invite data. */
    public static final String CALL_INVITE_EXT = "call_invite_ext";
    /** Ring confirmation: true when the callee may ring. */
    public static final String CALL_STATUS = "call_status";
    /** Answer / confirmation result: one of the CALL_ANSWER_ values. */
    public static final String CALL_RESULT = "call_result";
    public static final String CALLED_TRANSE_VOICE = "call_trans_voice";
    public static final String CALL_ANSWER_ACCEPT = "accept";
    public static final String CALL_ANSWER_REFUSE = "refuse";
    public static final String CALL_ANSWER_BUSY = "busy";
    /** Handler message that makes a call screen quit its handler thread. */
    public static final int MSG_RELEASE_HANDLER = 301;

    private EaseMsgUtils() {
    }
}
