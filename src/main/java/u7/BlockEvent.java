package u7;

/**
 * A send was blocked; the code is the tip shown.
 */
public class BlockEvent {

    private String code;

    public BlockEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
