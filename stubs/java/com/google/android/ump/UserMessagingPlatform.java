/*
 * Stand-in for Google's User Messaging Platform, which no registry here serves: only the members
 * the app calls. It keeps the consent state in its own preferences file. The consent form shows
 * nothing and ends with consent obtained, unless the key "form_available" there is false, when it
 * fails to load as a real one can; the privacy-options form is a plain dialog. Privacy options
 * count as required (key "privacy_options_required"), as in a region that regulates consent.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final String PREFS = "ump_stand_in";
    private static final String KEY_STATUS = "consent_status";
    private static final String KEY_OPTIONS_REQUIRED = "privacy_options_required";
    private static final String KEY_FORM_AVAILABLE = "form_available";

    private UserMessagingPlatform() { }

    public static ConsentInformation getConsentInformation(Context context) {
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                 OnConsentInfoUpdateSuccessListener onSuccess,
                                                 OnConsentInfoUpdateFailureListener onFailure) {
                // Never fails and contacts nothing, unlike the SDK: parameters are ignored and a
                // first request always sets consent required.
                if (status(sp) == ConsentStatus.UNKNOWN) {
                    sp.edit().putInt(KEY_STATUS, ConsentStatus.REQUIRED).apply();
                }
                new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
            }

            @Override
            public boolean canRequestAds() {
                int s = status(sp);
                return s == ConsentStatus.OBTAINED || s == ConsentStatus.NOT_REQUIRED;
            }

            @Override
            public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
                return sp.getBoolean(KEY_OPTIONS_REQUIRED, true)
                        ? PrivacyOptionsRequirementStatus.REQUIRED
                        : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            }
        };
    }

    /** Shows nothing: a required form ends as if the user had consented, or fails to load. */
    public static void loadAndShowConsentFormIfRequired(
            Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        SharedPreferences sp = activity.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        FormError error = null;
        if (status(sp) == ConsentInformation.ConsentStatus.REQUIRED) {
            if (sp.getBoolean(KEY_FORM_AVAILABLE, true)) {
                sp.edit().putInt(KEY_STATUS, ConsentInformation.ConsentStatus.OBTAINED).apply();
            } else {
                error = new FormError("No consent form is available.");
            }
        }
        FormError result = error;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(result));
    }

    public static void showPrivacyOptionsForm(
            Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Changes no stored consent, and its dismissal always reports no error.
        new AlertDialog.Builder(activity)
                .setTitle("Privacy options")
                .setMessage("Your consent choices (consent stand-in).")
                .setPositiveButton("Close", null)
                .setOnDismissListener(d -> listener.onConsentFormDismissed(null))
                .show();
    }

    private static int status(SharedPreferences sp) {
        return sp.getInt(KEY_STATUS, ConsentInformation.ConsentStatus.UNKNOWN);
    }
}
