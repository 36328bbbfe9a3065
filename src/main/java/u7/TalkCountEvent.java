package u7;

/**
 * A message was exchanged with a pub chat partner.
 */
public class TalkCountEvent {

    private long userId;

    public TalkCountEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
