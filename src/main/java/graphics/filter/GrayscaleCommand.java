/*
 * Converts a bitmap to grey by replacing the red, green and blue channels of every pixel with one
 * weighted luminance value, keeping alpha. It returns a new bitmap with the source's dimensions
 * and config.
 */
package graphics.filter;

import android.graphics.Bitmap;

public class GrayscaleCommand implements ImageCommand
{
    /**
     * These weights are the ITU-R BT.601 luma coefficients; they sum to 1.0, so the mix never
     * exceeds 255.
     */
    final double redWeight = 0.299;
    final double greenWeight = 0.587;
    final double blueWeight = 0.114;

    public GrayscaleCommand()
    {
    }

    @Override
    public String getName()
    {
        return "com.passiontocode.graphics.commands.GrayscaleCommand";
    }

    @Override
    public Bitmap apply(Bitmap source)
    {

        new StringBuilder().append("==========bitmap============").append(source);

        int w = source.getWidth();
        int h = source.getHeight();
        int[] srcArray = new int[w * h];
        source.getPixels(srcArray, 0, w, 0, 0, w, h);

        for (int i = 0; i < w; i++)
        {
            for (int j = 0; j < h; j++)
            {
                int pos = j * w + i;
                int pixelColor = srcArray[pos];
                int a = (pixelColor >> 24) & 0xff;

                int r = (pixelColor >> 16) & 0xff;
                int g = (pixelColor >> 8) & 0xff;
                int b = pixelColor & 0xff;

                // The sum is truncated: pure red (255, 0, 0) gives 76.245, stored as 76 in all
                // three channels.
                b = r = g = (int) (r * redWeight + g * greenWeight + b * blueWeight);

                srcArray[pos] = ((a << 24) & 0xff000000) | ((r << 16) & 0xff0000) | ((g << 8) & 0xff00) | (b & 0xff);
            }
        }

        Bitmap destination = Bitmap.createBitmap(w, h, source.getConfig());
        destination.setPixels(srcArray, 0, w, 0, 0, w, h);

        return destination;
    }
}
