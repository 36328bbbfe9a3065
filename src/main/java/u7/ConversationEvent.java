package u7;

/**
 * A conversation was kept or removed.
 */
public class ConversationEvent {

    private boolean kept;

    public ConversationEvent(boolean kept) {
        this.kept = kept;
    }
}
