package event;

/**
 * Result of a voice check, with the reason of a failure.
 */
public class VoiceCheckResultEvent {

    private boolean success;
    private String message;

    public VoiceCheckResultEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
