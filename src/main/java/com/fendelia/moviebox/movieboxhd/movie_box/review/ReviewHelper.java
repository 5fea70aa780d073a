package com.fendelia.moviebox.movieboxhd.movie_box.review;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.fendelia.moviebox.movieboxhd.movie_box.prefs.Prefs;

/**
 * Requests the Google Play in-app review through the Play Core Review API. Google decides
 * if/when the sheet actually appears; we only request the flow. maybeAsk asks at most once.
 */
public class ReviewHelper {

    /** Call after a positive action. Requests the in-app review if the usage bar is cleared. */
    public static void maybeAsk(Activity activity) {
        Prefs p = Prefs.get();
        // Once set, the automatic prompt never runs again, even if Google chose not to show the
        // sheet.
        if (p.reviewAsked()) return;
        // Ask once at least 3 trailers have been played.
        boolean earned = p.trailersPlayed() >= 3;
        if (!earned) return;
        // Marked as asked before the flow starts, so a failed or suppressed request is not
        // retried.
        p.setReviewAsked();
        launch(activity);
    }

    /** Unconditional request. */
    public static void askNow(Activity activity) {
        launch(activity);
    }

    private static void launch(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo info = task.getResult();
                // The flow gives no signal whether the sheet was shown or the user rated.
                manager.launchReviewFlow(activity, info);   // Google shows (or suppresses) the sheet
            } else {
                // Fall back to opening the Play listing for rating.
                try {
                    // Throws if no app handles market: links; that failure is swallowed.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (Exception ignored) {}
            }
        });
    }
}
