package u7;

/**
 * The chat with a user is to redraw its messages.
 */
public class ChatRefreshEvent {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
