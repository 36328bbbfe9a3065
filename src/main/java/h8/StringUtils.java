package h8;

/**
 * String checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
