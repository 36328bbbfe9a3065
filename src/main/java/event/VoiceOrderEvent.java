package event;

/**
 * A voice order message came from a user.
 */
public class VoiceOrderEvent {

    private String userId;

    public VoiceOrderEvent(String userId) {
        this.userId = userId;
    }
}
