/*
 * Produces the colour negative of a bitmap by subtracting each red, green and blue byte from 255
 * while keeping alpha. The pixels are written into a new bitmap of the same size and config.
 */
package graphics.filter;

import android.graphics.Bitmap;

public class InvertColorCommand implements ImageCommand
{
    @Override
    public String getName()
    {
        return "com.passiontocode.graphics.commands.InvertColorCommand";
    }

    @Override
    public Bitmap apply(Bitmap src)
    {
        int maxHeight = src.getHeight();
        int maxWidth = src.getWidth();
        int source[] = new int[maxWidth * maxHeight];
        src.getPixels(source, 0, maxWidth, 0, 0, maxWidth, maxHeight);
        for (int y = 0; y < maxHeight; ++y)
        {
            for (int x = 0; x < maxWidth; ++x)
            {
                int origPos = y * maxWidth + x;
                int pixelColor = source[origPos];
                int a = ((pixelColor >> 24) & 0xFF);
                // Example: 0xFF102030 becomes 0xFFEFDFCF; each result stays within 0..255, so no
                // clamping or masking is needed.
                int r = 0xFF - ((pixelColor >> 16) & 0xFF);
                int g = 0xFF - ((pixelColor >> 8) & 0xFF);
                int b = 0xFF - (pixelColor & 0xFF);
                source[origPos] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(maxWidth, maxHeight, src.getConfig());
        bitmap.setPixels(source, 0, maxWidth, 0, 0, maxWidth, maxHeight);
        return bitmap;
    }
}
