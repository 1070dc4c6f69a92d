/*
 * Stand-in for the ad SDK whose start-up call Global makes (its singleton and initialise call).
 * No ad SDK is served here; this one does nothing visible.
 */
package ads;

import android.content.Context;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }
}
