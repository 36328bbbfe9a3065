package event;

/**
 * The server asks for fresh red points.
 */
public class RedPointUpdateEvent {
}
