package u7;

/**
 * A send to a user failed for the balance; the message says why.
 */
public class BalanceEvent {

    private String userId;
    private String message;

    public BalanceEvent(String userId, String message) {
        this.userId = userId;
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public String getMessage() {
        return message;
    }
}
