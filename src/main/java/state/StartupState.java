package state;

/** Process-wide start-up stage; MyApplication sets 0 when onCreate has finished. */
public final class StartupState {
    private static volatile int state = -1;

    private StartupState() {
    }

    public static void set(int value) {
        state = value;
    }

    /** The stage last set, -1 before MyApplication.onCreate has run. */
    public static int get() {
        return state;
    }
}
