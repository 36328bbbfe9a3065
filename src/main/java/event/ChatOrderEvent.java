package event;

/**
 * A chat order message came from a user.
 */
public class ChatOrderEvent {

    private String userId;

    public ChatOrderEvent(String userId) {
        this.userId = userId;
    }
}
