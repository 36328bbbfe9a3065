package event;

/**
 * The version configuration was stored.
 */
public class VersionEvent {
}
