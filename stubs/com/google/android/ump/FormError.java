/*
 * Stand-in for the consent SDK (Google User Messaging Platform), which no registry here serves.
 * It answers at once that no consent form is needed.
 */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
