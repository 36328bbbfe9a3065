package event;

/**
 * Sending a message to a user failed on the server.
 */
public class SendErrorEvent {

    private String userId;
    private String message;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
