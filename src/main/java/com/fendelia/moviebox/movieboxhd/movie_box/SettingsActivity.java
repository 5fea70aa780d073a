/*
 * Settings screen that opens the language picker and the privacy policy, and offers a privacy
 * choices row only when ConsentManager says such options are required. Tapping that row asks
 * ConsentManager to show its privacy options form. Visibility is set in onCreate and checked again
 * in onResume, so a change made on another screen shows when the user returns.
 */
package com.fendelia.moviebox.movieboxhd.movie_box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fendelia.moviebox.movieboxhd.movie_box.ads.ConsentManager;

public class SettingsActivity extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.settingsBack).setOnClickListener(v -> finish());

        findViewById(R.id.changeLanguageRow).setOnClickListener(v ->
                startActivity(new Intent(this, LanguageSelectActivity.class)));

        findViewById(R.id.privacyPolicyRow).setOnClickListener(v ->
                startActivity(new Intent(this, PrivacyPolicyActivity.class)));

        // Lets the user change consent choices at any time; shown only when required.
        View privacyChoices = findViewById(R.id.settingsPrivacyChoicesRow);
        privacyChoices.setVisibility(
                ConsentManager.isPrivacyOptionsRequired(this) ? View.VISIBLE : View.GONE);
        // Listener is attached even while hidden, so the row works as soon as onResume makes it
        // visible.
        privacyChoices.setOnClickListener(v -> ConsentManager.showPrivacyOptions(this));
    }

    @Override protected void onResume() {
        super.onResume();
        // Re-check after returning from the consent form / privacy policy.
        View row = findViewById(R.id.settingsPrivacyChoicesRow);
        // Visibility is refreshed only if the layout has the row.
        if (row != null) {
            row.setVisibility(
                    ConsentManager.isPrivacyOptionsRequired(this) ? View.VISIBLE : View.GONE);
        }
    }
}
