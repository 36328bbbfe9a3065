package event;

/**
 * A talk relation with a user was made (user id without prefix).
 */
public class AttentionEvent {

    private String userId;

    public AttentionEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
