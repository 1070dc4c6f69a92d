/*
 * Stand-in for the photo picker library the editor uses, which no registry here serves: its
 * builder, under the names the editor calls. Only the theme and title reach the picker;
 * j(activity, code) opens PickerActivity, which returns the picked images as content Uris in the
 * ArrayList extra "SELECTED_PHOTOS".
 */
package T0;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class f_2 {
    private int theme;
    private String title;

    public static f_2 i() {
        return new f_2();
    }

    public f_2 n(int maxCount) { return this; }

    public f_2 o(ArrayList selected) { return this; }

    public f_2 k(int theme) { this.theme = theme; return this; }

    public f_2 l(String title) { this.title = title; return this; }

    public f_2 m(int columns) { return this; }

    public f_2 q(int maxSizeMb) { return this; }

    public f_2 p(g_2 span, int count) { return this; }

    public f_2 h(boolean value) { return this; }

    public f_2 e(boolean value) { return this; }

    public f_2 s(boolean value) { return this; }

    public f_2 r(boolean value) { return this; }

    public f_2 g(boolean value) { return this; }

    public f_2 f(boolean value) { return this; }

    public f_2 y(int orientation) { return this; }

    public void j(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PickerActivity.class)
                .putExtra(PickerActivity.EXTRA_THEME, theme)
                .putExtra(PickerActivity.EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }
}
