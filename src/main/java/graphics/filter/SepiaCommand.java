/*
 * Tones a bitmap by first reducing each pixel to one luminance grey, then adding amount times a
 * per-channel tone to red, green and blue while keeping alpha. The result is copied into a new
 * bitmap with the source's config.
 */
package graphics.filter;

import android.graphics.Bitmap;

public class SepiaCommand implements ImageCommand
{
    /**
     * Same luma weights as GrayscaleCommand, summing to 1.0, so the grey value stays within
     * 0..255.
     */
    final double redWeight = 0.299;
    final double greenWeight = 0.587;
    final double blueWeight = 0.114;

    private double redTone;
    private double greenTone;
    private double blueTone;
    private int amount;

    public SepiaCommand(double r, double g, double b, int amt)
    {
        this.redTone = r;
        this.greenTone = g;
        this.blueTone = b;
        this.amount = amt;
    }

    @Override
    public String getName()
    {
        return "com.passiontocode.graphics.commands.SepiaCommand";
    }

    @Override
    public Bitmap apply(Bitmap source)
    {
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

                r = g = b = (int) (r * redWeight + g * greenWeight + b * blueWeight);

                // Only the upper bound is clamped: grey 100 with amount 20 and red tone 2.0 gives
                // 140, while grey 250 with the same values caps at 255.
                r = (int) (amount * redTone + r);
                if (r > 255) r = 255;
                g = (int) (amount * greenTone + g);
                if (g > 255) g = 255;
                b = (int) (b + amount * blueTone);
                if (b > 255) b = 255;

                srcArray[pos] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }

        Bitmap destination = Bitmap.createBitmap(w, h, source.getConfig());
        destination.setPixels(srcArray, 0, w, 0, 0, w, h);

        return destination;
    }
}
