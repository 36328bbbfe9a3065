package event;

/**
 * The system configuration changed.
 */
public class SysConfigUpdateEvent {
}
