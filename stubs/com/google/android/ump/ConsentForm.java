/*
 * Stand-in for the consent SDK (Google User Messaging Platform), which no registry here serves.
 * It answers at once that no consent form is needed.
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
