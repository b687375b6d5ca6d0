/*
 * Holds the paints, path and three colors used to draw a shadow. The constructor makes black the
 * default color, and setShadowColor derives all three colors from one color.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import graphics.ColorHelper;

public class ShadowPainter {
    public final Paint blurPaint;
    public final Paint spotPaint;
    public Paint clearPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    public final Path path = new Path();

    /**
     * Static, so shared by all instances; END_POSITIONS starts with two stops at 0.
     */
    public static final int[] START_COLORS = new int[3];
    public static final float[] START_POSITIONS = new float[]{0f, 0.5f, 1f};
    public static final int[] END_COLORS = new int[4];
    public static final float[] END_POSITIONS = new float[]{0f, 0, 0.5f, 1f};

    public int shadowColor;
    public int penumbraColor;
    public int umbraColor;

    public ShadowPainter() {
        setShadowColor(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);
        blurPaint = new Paint(Paint.DITHER_FLAG);
        blurPaint.setStyle(Paint.Style.FILL);
        // Copies blurPaint after its dither flag and fill style are set, so spotPaint starts with
        // both.
        spotPaint = new Paint(blurPaint);
    }

    /**
     * Sets the color to use for the shadow
     */
    public void setShadowColor(int color) {
        // For black, shadowColor gets alpha 0x44, penumbraColor 0x14 and umbraColor 0x00, which is
        // fully transparent.
        shadowColor = ColorHelper.withAlpha(color, 0x44);
        penumbraColor = ColorHelper.withAlpha(color, 0x14);
        umbraColor = ColorHelper.withAlpha(color, 0x00);
        shadowPaint.setColor(shadowColor);
    }

}
