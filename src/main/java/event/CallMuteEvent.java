package event;

/**
 * The running call was muted by the server.
 */
public class CallMuteEvent {
}
