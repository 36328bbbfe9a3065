package u7;

/**
 * Ends the chat screen with an exception.
 */
public class CrashEvent {
}
