package event;

/**
 * An audit result arrived.
 */
public class AuditResultEvent {
}
