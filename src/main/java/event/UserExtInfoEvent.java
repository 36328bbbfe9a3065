package event;

/**
 * The user's ext info was stored.
 */
public class UserExtInfoEvent {
}
