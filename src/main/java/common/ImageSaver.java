/*
 * Encodes a bitmap as a JPEG file, named after the given name, in Pictures/<folder> under the
 * external storage root. It then inserts a MediaStore row for the file and returns the file's
 * absolute path.
 */
package common;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes an image under the external Pictures folder and makes it known to MediaStore, where it
 * can later be found by its path.
 */
public class ImageSaver {

    public static String saveBitmap(Context context, Bitmap bitmap, String name, String folder) throws IOException {
        File directory = new File(Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_PICTURES + File.separator + folder);
        // If the directory can't be made, for instance because a plain file already holds that
        // path as EditorTest arranges, the stream below throws. The IOException then reaches the
        // caller before any row is inserted.
        directory.mkdirs();
        File file = new File(directory, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }
}
