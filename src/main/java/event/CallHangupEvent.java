package event;

/**
 * The running call is to hang up.
 */
public class CallHangupEvent {
}
