/*
 * Backs a Gallery with one TextView per filter and reads the static FilterRegistry list on every
 * call. Item positions, item ids and FilterRegistry indexes are therefore the same numbers.
 */
package common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.gardatix.newyearphotoeditor1.R;

import editor.FilterRegistry;

/**
 * The editor's filter strip: one labelled item per FilterRegistry entry, in its order.
 */
public class GalleryAdapter extends BaseAdapter {
    private final Context context;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return FilterRegistry.filters.size();
    }

    @Override
    public Object getItem(int position) {
        return FilterRegistry.filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is already a TextView; every property is set again
        // below either way.
        TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Drops a trailing "Command" and any dot before it, then keeps the text after the last
        // dot: "a.b.SepiaCommand" becomes "a.b.Sepia" and then "Sepia".
        String name = FilterRegistry.filters.get(position).getName().replaceAll("\\.?Command$", "");
        label.setText(name.substring(name.lastIndexOf('.') + 1));
        label.setGravity(Gravity.CENTER);
        label.setTextColor(context.getResources().getColor(R.color.text_light));
        label.setBackgroundColor(context.getResources().getColor(R.color.item_background));
        // Uses Gallery.LayoutParams because the parent is a Gallery; each label is as wide as its
        // text and fills the strip's height.
        label.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        label.setPadding(24, 0, 24, 0);
        return label;
    }
}
