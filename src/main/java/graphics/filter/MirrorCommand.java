/*
 * Flips a bitmap by building a scaling matrix and passing it to Bitmap.createBitmap with filtering
 * enabled.
 */
package graphics.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class MirrorCommand implements ImageCommand
{

    /**
     * Mode 1 negates the y scale for a vertical flip; mode 2, the value set here, negates x for a
     * horizontal flip.
     */
    private int mode = 2;

    @Override
    public String getName() {
        return "com.passiontocode.graphics.commands.MirrorCommand";
    }

    @Override
    public Bitmap apply(Bitmap src) {

        Matrix mirrorMatrix = new Matrix();
        if (mode == 1) {
            mirrorMatrix.preScale(1, -1);
        } else if (mode == 2) {
            mirrorMatrix.preScale(-1, 1);
        } else {
            return null;
        }

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                mirrorMatrix, true);
    }
}
