package u7;

/**
 * A dynamic was deleted.
 */
public class DynamicDeleteEvent {
}
