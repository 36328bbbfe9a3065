package event;

/**
 * The server asks to show a dialog during a call.
 */
public class ShowCallDialogEvent {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
