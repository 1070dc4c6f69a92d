/*
 * Stand-in for the device's wallpaper service, registered for every run of the host (Robolectric)
 * in robolectric.properties. Robolectric 4.18.1's own shadow of WallpaperManager names an SDK 36
 * class and cannot load on SDK 35. It keeps the bitmap that WallpaperManager.setBitmap is given.
 */
package device;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class WallpaperService {
    public static Bitmap wallpaper;

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
        wallpaper = bitmap;
        return 1;
    }
}
