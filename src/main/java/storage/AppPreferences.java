package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own string settings, kept in one SharedPreferences file.
 */
public class AppPreferences {
    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a key that was never stored.
     */
    public String get(String key) {
        return preferences.getString(key, "");
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
