/*
 * Stand-in for the device's MediaStore provider (authority "media"), which Robolectric, the host
 * here, does not have. The host registers it. It keeps image rows in memory: insert adds a row,
 * query finds rows by id or by a "column=?" selection, and delete removes the row and its file.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};

    private final List<ContentValues> rows = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.Images.Media._ID, nextId);
        rows.add(row);
        return ContentUris.withAppendedId(uri, nextId++);
    }

    /**
     * Ignores sortOrder and returns rows in insertion order, unlike MediaStore, which sorts them
     * as asked.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : matching(uri, selection, selectionArgs)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = matching(uri, selection, selectionArgs);
        for (ContentValues row : found) {
            new File(row.getAsString(MediaStore.Images.Media.DATA)).delete();
        }
        rows.removeAll(found);
        return found.size();
    }

    /**
     * Changes nothing and returns 0, whereas MediaStore updates the matching rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Understands only a "column=?" selection with one argument, whereas MediaStore accepts any
     * SQL where clause.
     */
    private List<ContentValues> matching(Uri uri, String selection, String[] selectionArgs) {
        String last = uri.getLastPathSegment();
        String idColumn = last != null && last.matches("\\d+") ? MediaStore.Images.Media._ID : null;
        String column = selection == null ? null : selection.replace("=?", "").trim();
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            if ((idColumn == null || last.equals(row.getAsString(idColumn)))
                    && (column == null || selectionArgs[0].equals(row.getAsString(column)))) {
                found.add(row);
            }
        }
        return found;
    }
}
