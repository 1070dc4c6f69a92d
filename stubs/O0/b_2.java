/*
 * Stand-in for the ad SDK whose start-up call Global makes (its singleton and initialise call,
 * under the names the app calls). No ad SDK is served here; this one does nothing visible.
 */
package O0;

import android.content.Context;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 n() {
        return INSTANCE;
    }

    public void r(Context context) {
    }
}
