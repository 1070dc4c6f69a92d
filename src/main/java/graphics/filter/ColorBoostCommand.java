/*
 * Multiplies one colour channel of every pixel by boost + 1 and clamps it to 0..255, leaving the
 * other channels and alpha as they were. Pixels are read into an int array, rewritten in place and
 * copied into a new bitmap with the source's config.
 */
package graphics.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ColorBoostCommand implements ImageCommand
{
    private int channel;
    private int boost;

    public ColorBoostCommand(int channel, int boost2) {
        this.channel = channel;
        this.boost = boost2;
    }

    @Override
    public String getName() {
        return "com.passiontocode.graphics.commands.ColorBoostCommand";
    }

    @Override
    public Bitmap apply(Bitmap b) {
        int width = b.getWidth();
        int height = b.getHeight();
        int[] source = new int[width * height];
        b.getPixels(source, 0, width, 0, 0, width, height);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int position = y * width + x;
                int c = source[position];
                int a = (c >> 24) & 0xff;
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int blue = c & 0xff;
                // The channel is matched against the opaque ARGB constants Color.RED, Color.GREEN
                // and Color.BLUE; any other value leaves every pixel unchanged.
                if (channel == Color.RED) {
                    // A boost of 0 keeps the value, 1 doubles it and -1 zeroes it; for r = 100 and
                    // boost 2 the product 300 clamps to 255, and boosts below -1 clamp to 0.
                    int red = r * (boost + 1);
                    if (red < 0) {
                        red = 0;
                    } else if (red > 255) {
                        red = 255;
                    }
                    r = red;
                } else if (channel == Color.GREEN) {
                    int green = g * (boost + 1);
                    if (green < 0) {
                        green = 0;
                    } else if (green > 255) {
                        green = 255;
                    }
                    g = green;
                } else if (channel == Color.BLUE){
                    int bl = blue * (boost + 1);
                    if (bl < 0) {
                        bl = 0;
                    } else if (bl > 255) {
                        bl = 255;
                    }
                    blue = bl;
                }
                source[position] = (a << 24) | (r << 16) | (g << 8) | blue;
            }
        }

        Bitmap b2 = Bitmap.createBitmap(width, height, b.getConfig());
        b2.setPixels(source, 0, width, 0, 0, width, height);

        return b2;
    }
}
