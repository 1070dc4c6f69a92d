/*
 * Applies a separate gamma curve to each colour channel. apply first builds three 256-entry lookup
 * tables from the gamma values, then maps each pixel's red, green and blue through them while
 * keeping alpha. The array is copied into a new bitmap of the source's config.
 */
package graphics.filter;

import android.graphics.Bitmap;

public class GammaCorrectionCommand implements ImageCommand
{
    final int tableSize = 256;
    final double maxValue = tableSize - 1;
    final int maxIndex = tableSize - 1;
    final double unitValue = 1.0;
    private double redGamma;
    private double greenGamma;
    private double blueGamma;

    public GammaCorrectionCommand(double red, double green, double blue) {
        this.redGamma = red;
        this.greenGamma = green;
        this.blueGamma = blue;
    }

    @Override
    public String getName() {
        return "com.passiontocode.graphics.commands.GammaCorrectionCommand";
    }

    @Override
    public Bitmap apply(Bitmap b) {
        int width = b.getWidth();
        int height = b.getHeight();
        int[] source = new int[width * height];
        b.getPixels(source, 0, width, 0, 0, width, height);

        int[] intRedGamma = new int[tableSize];
        int[] intGreenGamma = new int[tableSize];
        int[] intBlueGamma = new int[tableSize];

        // Each entry is round(255 * (i / 255)^(1 / gamma)), capped at 255; building the tables
        // once keeps Math.pow out of the per-pixel loop.
        for (int i = 0; i <= maxIndex; i++) {
            double index = (double) i;
            double indexValue = index / maxValue;
            // Example for gamma 2.2 and i = 64: 64 / 255 = 0.251, raised to 0.4545 gives 0.534,
            // and times 255 plus 0.5 truncates to 136. Gamma 1 maps every index to itself, and
            // gammas above 1 brighten midtones.
            intRedGamma[i] = (int) Math.min(
                    maxIndex,
                    (int) ((maxValue * (Math.pow(indexValue, unitValue / redGamma)) + 0.5)));
            intGreenGamma[i] = (int) Math.min(
                    maxIndex,
                    (int) ((maxValue * (Math.pow(indexValue, unitValue / greenGamma)) + 0.5)));
            intBlueGamma[i] = (int) Math.min(
                    maxIndex,
                    (int) ((maxValue * (Math.pow(indexValue, unitValue / blueGamma)) + 0.5)));
        }

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int position = y * width + x;
                int c = source[position];
                int a = (c >> 24) & 0xff;
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b2 = c & 0xff;
                int r2 = intRedGamma[r];
                int g2 = intGreenGamma[g];
                int b3 = intBlueGamma[b2];
                source[position] = (a << 24) | (r2 << 16) | (g2 << 8) | b3;
            }
        }
        Bitmap b2 = Bitmap.createBitmap(width, height, b.getConfig());
        b2.setPixels(source, 0, width, 0, 0, width, height);
        return b2;
    }
}
