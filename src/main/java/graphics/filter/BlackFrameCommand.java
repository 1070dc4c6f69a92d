/*
 * Frames a bitmap by clipping it to an inset rounded rectangle. A new transparent ARGB_8888 bitmap
 * gets an antialiased black rounded rectangle, then the source is drawn over it with SRC_IN, so
 * only pixels inside that shape remain and the area outside stays transparent.
 */
package graphics.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BlackFrameCommand implements ImageCommand
{
    /**
     * Non-positive values, including these -1 starting values, make apply fall back to sizes
     * derived from the image's shorter side.
     */
    private float radius = -1;
    private float inset = -1;

    private float defaultInset(int w, int h)
    {
        return (float) (Math.min(w, h) / 50.0);
    }

    private float defaultRadius(int w, int h)
    {
        return (float) (Math.min(w, h) / 10.0);
    }

    @Override
    public String getName() {
        return "com.passiontocode.graphics.commands.BlackFrameCommand";
    }

    @Override
    public Bitmap apply(Bitmap src)
    {
        int width = src.getWidth();
        int height = src.getHeight();

        // Defaults scale with the shorter side: for 1000x500 the radius is 50 and the inset 10;
        // the casts truncate, so a shorter side of 480 gives inset 9.
        int rd = (int) (radius > 0 ? radius : defaultRadius(width, height));
        int ins = (int) (inset > 0 ? inset : defaultInset(width, height));


        Bitmap _mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(_mask);
        canvas.drawARGB(0, 0, 0, 0);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        final Rect rect = new Rect(ins, ins, width - ins, height - ins);
        final RectF rectF = new RectF(rect);

        canvas.drawRoundRect(rectF, rd, rd, paint);

        // keep only the part of the source that lies inside the rounded rectangle
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rectangles are equal, so the copied region is not scaled.
        canvas.drawBitmap(src, rect, rect, paint);

        return _mask;
    }
}
