/*
 * Stand-in for Google's User Messaging Platform, which no registry here serves: only the members
 * the app calls. It keeps the consent state in its own preferences file. The consent form shows
 * nothing and ends with consent obtained; the privacy-options form is a plain dialog. Privacy
 * options count as required, as in a region that regulates consent.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener { void onConsentFormDismissed(FormError error); }
}
