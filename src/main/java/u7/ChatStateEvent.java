/*
 * An event object fixed to a type at construction, then optionally given a user id and a message
 * through setters before it is posted.
 */
package u7;

/**
 * State of a chat with a user; the type says what happened (3, 5, 8, 9, ...).
 */
public class ChatStateEvent {

    private int type;
    private int chatCount;
    /**
     * Stays null until setUserId is called; ChatPresenter.loadTarget sets it to the partner's id
     * when it posts type 1 for an established talk relation.
     */
    private String userId;
    private String message;

    public ChatStateEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getChatCount() {
        return chatCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
