package event;

/**
 * A pub order message came from a user.
 */
public class PubOrderEvent {

    private String userId;

    public PubOrderEvent(String userId) {
        this.userId = userId;
    }
}
