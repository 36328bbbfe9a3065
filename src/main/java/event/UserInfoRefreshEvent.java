package event;

/**
 * The user's profile is to be reloaded (the action says why).
 */
public class UserInfoRefreshEvent {

    private String action;

    public UserInfoRefreshEvent(String action) {
        this.action = action;
    }
}
