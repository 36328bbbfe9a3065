package event;

/**
 * The pub tab is to be shown.
 */
public class ShowPubTabEvent {
}
