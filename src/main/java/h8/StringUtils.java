package h8;

import android.text.InputFilter;
import android.text.Spanned;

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

    /** Length where a non-ASCII (e.g. CJK) character counts 2 and any other counts 1. */
    public static int getTextLength(String s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) > 127 ? 2 : 1;
        }
        return length;
    }

    /** Keeps a field's text within max units of {@link #getTextLength}; input past it is cut. */
    public static class LengthInputFilter implements InputFilter {
        private final int max;

        public LengthInputFilter(int max) {
            this.max = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int room = max - getTextLength(dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()));
            int i = start;
            while (i < end && (room -= source.charAt(i) > 127 ? 2 : 1) >= 0) {
                i++;
            }
            return i == end ? null : source.subSequence(start, i);
        }
    }
}
