package event;

/**
 * The running call was finished by the server.
 */
public class CallFinishEvent {
}
