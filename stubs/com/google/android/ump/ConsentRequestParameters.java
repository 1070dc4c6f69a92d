/*
 * Stand-in for the consent SDK (Google User Messaging Platform), which no registry here serves.
 * It answers at once that no consent form is needed.
 */
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
