/*
 * Stand-in for the photo picker library the editor uses, which no registry here serves: its
 * builder. Only the theme and title reach the picker; the one-letter settings keep the names the
 * editor calls. start(activity, code) opens PickerActivity, which returns the picked images as
 * content Uris in the ArrayList extra "SELECTED_PHOTOS".
 */
package picker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPicker {
    private int theme;
    private String title;

    public static PhotoPicker builder() {
        return new PhotoPicker();
    }

    public PhotoPicker n(int maxCount) { return this; }

    public PhotoPicker setSelected(ArrayList selected) { return this; }

    public PhotoPicker setTheme(int theme) { this.theme = theme; return this; }

    public PhotoPicker setTitle(String title) { this.title = title; return this; }

    public PhotoPicker m(int columns) { return this; }

    public PhotoPicker q(int maxSizeMb) { return this; }

    public PhotoPicker setSpanCount(SpanType span, int count) { return this; }

    public PhotoPicker h(boolean value) { return this; }

    public PhotoPicker e(boolean value) { return this; }

    public PhotoPicker s(boolean value) { return this; }

    public PhotoPicker r(boolean value) { return this; }

    public PhotoPicker g(boolean value) { return this; }

    public PhotoPicker f(boolean value) { return this; }

    public PhotoPicker y(int orientation) { return this; }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PickerActivity.class)
                .putExtra(PickerActivity.EXTRA_THEME, theme)
                .putExtra(PickerActivity.EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }
}
