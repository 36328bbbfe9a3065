package event;

/**
 * The user's profile changed on the server.
 */
public class UserInfoUpdateEvent {
}
