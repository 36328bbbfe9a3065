package event;

/**
 * An accost was sent to a user.
 */
public class AccostEvent {

    private int type;
    private String userId;

    public AccostEvent(int type, String userId) {
        this.type = type;
        this.userId = userId;
    }
}
