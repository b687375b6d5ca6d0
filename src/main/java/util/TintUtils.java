/*
 * Maps the integer values of a tintMode attribute to PorterDuff modes through a single switch,
 * with the caller's default covering every other value.
 */
package util;

import android.graphics.PorterDuff;

/**
 * Reads Android's tintMode attribute values.
 */
public class TintUtils {

    /**
     * 3 src_over, 5 src_in, 9 src_atop, 14 multiply, 15 screen, 16 add; any other value gives
     * the default.
     */
    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        return switch (value) {
            case 3 -> PorterDuff.Mode.SRC_OVER;
            case 5 -> PorterDuff.Mode.SRC_IN;
            case 9 -> PorterDuff.Mode.SRC_ATOP;
            case 14 -> PorterDuff.Mode.MULTIPLY;
            case 15 -> PorterDuff.Mode.SCREEN;
            case 16 -> PorterDuff.Mode.ADD;
            // A null default comes back unchanged, so a caller can tell an unknown value from a
            // known one.
            default -> defaultMode;
        };
    }
}
