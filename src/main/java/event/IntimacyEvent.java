/*
 * Carries a user id and the new intimacy value, both filled by setters after construction; until
 * then they are null and 0.
 */
package event;

/**
 * The intimacy with a user changed.
 */
public class IntimacyEvent {

    private String userId;
    private int intimacy;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }
}
