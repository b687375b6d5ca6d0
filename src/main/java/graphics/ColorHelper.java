package graphics;

/**
 * Color arithmetic.
 */
public class ColorHelper {

    /**
     * The same color with the alpha (0..255) replaced.
     */
    public static int withAlpha(int color, int alpha) {
        // The mask keeps the RGB bits, so 0xFF112233 with alpha 0x80 gives 0x80112233.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
