/*
 * Receives both of ImageEditor.applyCommand's results; each one is null while that photo is unset.
 */
package editor;

import android.graphics.Bitmap;

public interface ImageCallback {
    void setImages(Bitmap first, Bitmap second);

    void onReset();
}
