package event;

/**
 * Red points were loaded.
 */
public class RedPointEvent {
}
