package editor;

import android.graphics.Bitmap;

import graphics.filter.ImageCommand;

/**
 * Holds the two photos of the editor and their filtered versions. A command is always applied to
 * the original photos, so filters do not pile up.
 */
public class ImageEditor {
    private static ImageEditor instance;

    private ImageCallback callback;
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    private Bitmap firstFilteredBitmap;
    private Bitmap secondFilteredBitmap;

    public static synchronized ImageEditor getInstance() {
        if (instance == null) {
            instance = new ImageEditor();
        }
        return instance;
    }

    public void setCallback(ImageCallback callback) {
        this.callback = callback;
    }

    /**
     * Filters both photos (the second may be missing) and hands both results to the callback.
     */
    public void applyCommand(ImageCommand command) {
        firstFilteredBitmap = firstBitmap == null ? null : command.apply(firstBitmap);
        secondFilteredBitmap = secondBitmap == null ? null : command.apply(secondBitmap);
        if (callback != null) {
            callback.setImages(firstFilteredBitmap, secondFilteredBitmap);
        }
    }

    public Bitmap getFirstBitmap() {
        return firstBitmap;
    }

    public void setFirstBitmap(Bitmap bitmap) {
        firstBitmap = bitmap;
    }

    public Bitmap getSecondBitmap() {
        return secondBitmap;
    }

    public void setSecondBitmap(Bitmap bitmap) {
        secondBitmap = bitmap;
    }

    public Bitmap getFirstFilteredBitmap() {
        return firstFilteredBitmap;
    }

    public Bitmap getSecondFilteredBitmap() {
        return secondFilteredBitmap;
    }
}
