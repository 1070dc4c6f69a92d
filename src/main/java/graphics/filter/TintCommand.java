/*
 * Shifts the hue of a bitmap by rotating each pixel's colour-difference components by an angle in
 * degrees, then rebuilding RGB around the original luminance. Results are clamped to 0..255, and
 * every output pixel is written fully opaque, discarding source alpha.
 */
package graphics.filter;

import android.graphics.Bitmap;

public class TintCommand implements ImageCommand {
    private int hue;

    public TintCommand(int h) {
        this.hue = h;
    }

    @Override
    public String getName() {
        return "com.passiontocode.graphics.commands.TintCommand";
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] srcArray = new int[w * h];
        source.getPixels(srcArray, 0, w, 0, 0, w, h);
        double angle = (hue * 3.14159d) / 180.0d;
        int s = (int) (Math.sin(angle) * 256.0d);
        // Sine and cosine are kept as integers scaled by 256, so hue 0 gives s = 0 and c = 256,
        // and hue 90 gives s = 255 and c = 0.
        int c = (int) (Math.cos(angle) * 256.0d);
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int pos = (i * w) + j;
                int pixelColor = srcArray[pos];
                int r = (pixelColor >> 16) & 255;
                int g = (pixelColor >> 8) & 255;
                int b = pixelColor & 255;
                // v is the luminance with weights 30/59/11. u2 and v2 are 100 times red minus
                // luminance and 100 times blue minus luminance, divided by 100 before the
                // rotation.
                int v = ((30 * r) + (59 * g) + (11 * b)) / 100;
                int u2 = ((70 * r) - (59 * g)) - (11 * b);
                int v2 = ((-30 * r) - (59 * g)) + (89 * b);
                // rotate the chroma components by the hue angle (fixed point, scale 256)
                int u = ((c * (u2 / 100)) + (s * (v2 / 100))) / 256;
                v2 = ((-s) * (u2 / 100) + (c * (v2 / 100))) / 256;
                // Green's difference is rebuilt as -0.51 times the red difference minus 0.19 times
                // the blue difference; with hue 0 the whole rotation is an identity up to integer
                // truncation.
                int g2 = ((-51 * u) - (19 * v2)) / 100;
                int r2 = u + v;
                if (r2 < 0) {
                    r2 = 0;
                } else if (r2 > 255) {
                    r2 = 255;
                }
                int g3 = g2 + v;
                if (g3 < 0) {
                    g3 = 0;
                } else if (g3 > 255) {
                    g3 = 255;
                }
                int b2 = v + v2;
                if (b2 < 0) {
                    b2 = 0;
                } else if (b2 > 255) {
                    b2 = 255;
                }
                srcArray[pos] = ((255 << 24) & -16777216) | ((r2 << 16) & 16711680) | ((g3 << 8) & 65280) | (b2 & 255);
            }
        }
        Bitmap destination = Bitmap.createBitmap(w, h, source.getConfig());
        destination.setPixels(srcArray, 0, w, 0, 0, w, h);
        return destination;
    }
}
