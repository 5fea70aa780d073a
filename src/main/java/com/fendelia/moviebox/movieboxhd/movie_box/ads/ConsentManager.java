package com.fendelia.moviebox.movieboxhd.movie_box.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/** Gathers the user's ad consent through Google's User Messaging Platform. */
public final class ConsentManager {

    /** Told once whether ads may be requested after the consent flow. */
    public interface OnConsentGathered { void onResult(boolean canRequestAds); }

    /**
     * Static helpers only; never instantiated.
     */
    private ConsentManager() { }

    /**
     * Refreshes the consent information and shows the consent form when one is required; a failed
     * update still reports what the stored consent allows.
     */
    public static void gather(Activity activity, OnConsentGathered callback) {
        ConsentInformation info = UserMessagingPlatform.getConsentInformation(activity);
        // Each path ends in exactly one callback. After a successful update, the callback comes
        // from the form flow whether a form was shown, not needed, or failed. After a failed
        // update, it reports what the stored consent still allows.
        info.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        formError -> callback.onResult(info.canRequestAds())),
                requestError -> callback.onResult(info.canRequestAds()));
    }

    /**
     * Reads the stored consent without refreshing it, so this can be called before or without
     * gather.
     */
    public static boolean canRequestAds(Context context) {
        return UserMessagingPlatform.getConsentInformation(context).canRequestAds();
    }

    /**
     * Only REQUIRED counts; NOT_REQUIRED and UNKNOWN both give false.
     */
    public static boolean isPrivacyOptionsRequired(Context context) {
        return UserMessagingPlatform.getConsentInformation(context).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public static void showPrivacyOptions(Activity activity) {
        // Form errors are dropped, and nothing is reported back to the caller.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> { });
    }
}
