/*
 * Contract for named filters that take a bitmap and return a processed bitmap.
 */
package graphics.filter;

import android.graphics.Bitmap;

public interface ImageCommand
{
    public abstract String getName();

    public abstract Bitmap apply(Bitmap src);

}
