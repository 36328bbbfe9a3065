package event;

/**
 * A paid pub message was sent to a user.
 */
public class PaidMessageEvent {

    private long userId;

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
