package event;

/**
 * Result of a community certification, with the reason of a failure.
 */
public class CertificationResultEvent {

    private boolean success;
    private String message;

    public CertificationResultEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
