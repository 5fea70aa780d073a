/*
 * Shows the privacy policy from its layout; the back control finishes the activity, returning to
 * whichever screen opened it.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// Privacy Policy, shown in-app.
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        findViewById(R.id.privacyBack).setOnClickListener(v -> finish());
    }
}
