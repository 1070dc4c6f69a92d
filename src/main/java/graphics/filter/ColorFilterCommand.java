/*
 * Scales the red, green and blue channels of every pixel by their own factors, truncating and
 * clamping each to 0..255 while keeping alpha. The result is written into a new bitmap of the same
 * size and config.
 */
package graphics.filter;

import android.graphics.Bitmap;

public class ColorFilterCommand implements ImageCommand
{
    private double redScale;
    private double greenScale;
    private double blueScale;

    public ColorFilterCommand(double r, double g, double b)
    {
        this.redScale = r;
        this.greenScale = g;
        this.blueScale = b;
    }

    @Override
    public String getName()
    {
        return "com.passiontocode.graphics.commands.ColorFilter.Command";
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

                // The cast truncates toward zero: red 200 at scale 1.5 gives 300, which is then
                // clamped to 255, and green 101 at scale 0.5 gives 50.
                r = (int)(r * redScale);
                g = (int)(g * greenScale);
                b = (int)(b * blueScale);

                if (r < 0) r = 0;
                else if (r > 255) r = 255;

                if (g < 0) g = 0;
                else if (g > 255) g = 255;

                if (b < 0) b = 0;
                else if (b > 255) b = 255;

                // Masks after each shift keep every channel inside its own byte, so no component
                // can bleed into a neighbour.
                srcArray[pos] = ((a << 24) & 0xff000000)
                        | ((r << 16) & 0xff0000)
                        | ((g << 8) & 0xff00)
                        | (b & 0xff);
            }
        }

        Bitmap destination = Bitmap.createBitmap(w, h, source.getConfig());
        destination.setPixels(srcArray, 0, w, 0, 0, w, h);

        return destination;
    }
}
