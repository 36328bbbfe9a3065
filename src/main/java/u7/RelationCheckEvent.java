package u7;

/**
 * The chat screen is to check the relation again.
 */
public class RelationCheckEvent {
}
