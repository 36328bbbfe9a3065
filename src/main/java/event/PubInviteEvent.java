package event;

/**
 * A pub open invite changed.
 */
public class PubInviteEvent {
}
