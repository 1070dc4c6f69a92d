/*
 * Pixel-level tests of the image filter commands, run under Robolectric so Bitmap works. Most
 * cases apply a command to a 1x1 bitmap and compare its one ARGB pixel, which pins down the exact
 * rounding and clamping. The last test uses a 500x300 bitmap to check size, matrix and drawing.
 */
package graphics.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    private static Bitmap bitmap(int width, int height, int argb) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(argb);
        return bitmap;
    }

    /** The command's result for a single pixel. */
    private static int apply(ImageCommand command, int argb) {
        // Builds a 1x1 bitmap of argb, applies the command and reads the pixel back.
        return command.apply(bitmap(1, 1, argb)).getPixel(0, 0);
    }

    private static int argb(int a, int r, int g, int b) {
        return Color.argb(a, r, g, b);
    }

    @Test
    public void colorBoostMultipliesOneChannelAndClamps() {
        // Factor 1 doubles the chosen channel, so red 100 becomes 200, and alpha 128 is kept.
        assertEquals(argb(128, 200, 100, 100), apply(new ColorBoostCommand(Color.RED, 1), argb(128, 100, 100, 100)));
        // Green 200 doubled is 400, which clamps to 255.
        assertEquals(argb(255, 10, 255, 30), apply(new ColorBoostCommand(Color.GREEN, 1), argb(255, 10, 200, 30)));
        // Factor -2 gives blue 30 × (1 − 2) = −30, which clamps to 0. A colour other than red,
        // green or blue, here yellow, leaves the pixel unchanged.
        assertEquals(argb(255, 10, 20, 0), apply(new ColorBoostCommand(Color.BLUE, -2), argb(255, 10, 20, 30)));
        assertEquals(argb(255, 10, 20, 30), apply(new ColorBoostCommand(Color.YELLOW, 1), argb(255, 10, 20, 30)));
    }

    @Test
    public void colorFilterScalesTruncatesAndClamps() {
        // Red 201 × 0.5 = 100.5 truncates to 100. Green 200 × 1.5 = 300 clamps to 255. Blue 50 ×
        // −1 clamps to 0. Alpha is kept.
        assertEquals(argb(77, 100, 255, 0), apply(new ColorFilterCommand(0.5, 1.5, -1), argb(77, 201, 200, 50)));
    }

    @Test
    public void decreaseColorDepthRoundsToBands() {
        // With 64, red 100 maps to 127 while 255 and 0 stay put. Alpha 9 is kept.
        assertEquals(argb(9, 127, 255, 0), apply(new DecreaseColorDepthCommand(64), argb(9, 100, 255, 0)));
    }

    @Test
    public void gammaCorrectionUsesOneTablePerChannel() {
        // Each channel has its own gamma: red 64 with 2.0 becomes 128, green with 1.0 stays at 64,
        // and blue 255 stays 255. Black stays black.
        assertEquals(argb(50, 128, 64, 255), apply(new GammaCorrectionCommand(2.0, 1.0, 0.5), argb(50, 64, 64, 255)));
        assertEquals(argb(255, 0, 0, 0), apply(new GammaCorrectionCommand(2.0, 2.0, 2.0), argb(255, 0, 0, 0)));
    }

    @Test
    public void grayscaleSepiaAndInvert() {
        // Pure red 255 turns into gray 76 in all three channels, and alpha 200 is kept.
        assertEquals(argb(200, 76, 76, 76), apply(new GrayscaleCommand(), argb(200, 255, 0, 0)));
        assertEquals(argb(255, 120, 110, 255), apply(new SepiaCommand(1.0, 0.5, 10.0, 20), argb(255, 100, 100, 100)));
        // Each colour channel becomes 255 minus its value, such as 10 to 245, while alpha stays 3.
        assertEquals(argb(3, 245, 55, 0), apply(new InvertColorCommand(), argb(3, 10, 200, 255)));
    }

    @Test
    public void tintRotatesHueInFixedPoint() {
        // A 0 tint still forces alpha to 255, and red 255 comes back as 254 from fixed-point
        // rounding.
        assertEquals(argb(255, 254, 0, 0), apply(new TintCommand(0), argb(10, 255, 0, 0)));
        // A gray pixel has no hue to rotate, so it stays 90, 90, 90.
        assertEquals(argb(255, 90, 90, 90), apply(new TintCommand(120), argb(255, 90, 90, 90)));
        int rotated = apply(new TintCommand(180), argb(255, 255, 0, 0));
        // A 180 degree rotation moves pure red to a colour with no red.
        assertEquals(0, Color.red(rotated));
    }

    @Test
    public void emptyMirrorAndBlackFrameKeepTheSize() {
        Bitmap source = bitmap(500, 300, Color.BLUE);
        // The empty command returns the very same bitmap.
        assertSame(source, new EmptyCommand().apply(source));

        Bitmap mirrored = new MirrorCommand().apply(source);
        assertNotSame(source, mirrored);
        assertEquals(500, mirrored.getWidth());
        float[] matrix = new float[9];
        // Robolectric records the matrix the mirrored bitmap was made with. Scale x of −1 and y of
        // 1 means a horizontal flip.
        shadowOf(mirrored).getCreatedFromMatrix().getValues(matrix);
        assertEquals(-1f, matrix[0], 0f);
        assertEquals(1f, matrix[4], 0f);

        Bitmap framed = new BlackFrameCommand().apply(source);
        assertEquals(Bitmap.Config.ARGB_8888, framed.getConfig());
        assertEquals(300, framed.getHeight());
        // Legacy graphics record the draw instead of its pixels: the source, inset by 6 on each side.
        assertTrue(shadowOf(framed).getDescription().contains("taken from Rect(6, 6 - 494, 294)"));
        // The corner outside the inset draw stays transparent, and the frame keeps the source
        // size.
        assertEquals(Color.TRANSPARENT, framed.getPixel(0, 0));
    }
}
