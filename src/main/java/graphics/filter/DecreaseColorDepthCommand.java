/*
 * Posterizes a bitmap by snapping each colour channel to a grid set by the step while keeping
 * alpha. It then clamps each channel to 0..255 and copies the pixels into a new bitmap with the
 * source's config.
 */
package graphics.filter;

import android.graphics.Bitmap;

public class DecreaseColorDepthCommand implements ImageCommand
{
    /**
     * Step is the channel spacing and is used as a modulus, so a step of zero makes the modulo
     * throw ArithmeticException.
     */
    private int step;

    public DecreaseColorDepthCommand(int bitOffset)
    {
        this.step = bitOffset;
    }

    @Override
    public String getName()
    {
        return "com.passiontocode.graphics.commands.DecreaseColorDepthCommand";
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

                // round each channel to the nearest multiple of the step
                r = step / 2 + r - (r + step / 2) % (step) - 1;
                // Worked for step 64 and value 100: 32 + 100 - (132 % 64 = 4) - 1 = 127, one below
                // the multiple 128; value 10 gives 32 + 10 - 42 - 1 = -1, which the clamp raises
                // to 0.
                g = step / 2 + g - (g + step / 2) % (step) - 1;
                b = step / 2 + b - (b + step / 2) % (step) - 1;

                if (r < 0) r = 0;
                else if (r > 255) r = 255;

                if (g < 0) g = 0;
                else if (g > 255) g = 255;

                if (b < 0) b = 0;
                else if (b > 255) b = 255;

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
