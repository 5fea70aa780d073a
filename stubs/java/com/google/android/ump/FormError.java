/*
 * Stand-in for Google's User Messaging Platform, which no registry here serves: only the members
 * the app calls. It keeps the consent state in its own preferences file. The consent form shows
 * nothing and ends with consent obtained, unless the key "form_available" there is false, when it
 * fails to load as a real one can; the privacy-options form is a plain dialog. Privacy options
 * count as required (key "privacy_options_required"), as in a region that regulates consent.
 */
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) { this.message = message; }

    public String getMessage() { return message; }
}
