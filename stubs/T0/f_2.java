/*
 * Stand-in for the photo picker library the editor uses, which no registry here serves: its
 * builder, under the names the editor calls. The settings are only carried; j(activity, code)
 * opens PickerActivity, which returns the picked images as content Uris in the ArrayList extra
 * "SELECTED_PHOTOS".
 */
package T0;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

public class f_2 {
    private int maxCount;
    private ArrayList selected = new ArrayList();
    private int theme;
    private String title;
    private int columns;
    private int maxSizeMb;
    private final Map<g_2, Integer> spans = new EnumMap<>(g_2.class);
    private final boolean[] flags = new boolean[6];
    private int orientation;

    public static f_2 i() {
        return new f_2();
    }

    public f_2 n(int maxCount) { this.maxCount = maxCount; return this; }

    public f_2 o(ArrayList selected) { this.selected = selected; return this; }

    public f_2 k(int theme) { this.theme = theme; return this; }

    public f_2 l(String title) { this.title = title; return this; }

    public f_2 m(int columns) { this.columns = columns; return this; }

    public f_2 q(int maxSizeMb) { this.maxSizeMb = maxSizeMb; return this; }

    public f_2 p(g_2 span, int count) { spans.put(span, count); return this; }

    public f_2 h(boolean value) { flags[0] = value; return this; }

    public f_2 e(boolean value) { flags[1] = value; return this; }

    public f_2 s(boolean value) { flags[2] = value; return this; }

    public f_2 r(boolean value) { flags[3] = value; return this; }

    public f_2 g(boolean value) { flags[4] = value; return this; }

    public f_2 f(boolean value) { flags[5] = value; return this; }

    public f_2 y(int orientation) { this.orientation = orientation; return this; }

    public void j(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PickerActivity.class)
                .putExtra(PickerActivity.EXTRA_THEME, theme)
                .putExtra(PickerActivity.EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }
}
