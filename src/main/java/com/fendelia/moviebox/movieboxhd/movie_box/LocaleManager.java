package com.fendelia.moviebox.movieboxhd.movie_box;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

/** Stores and applies the user's chosen language. */
public final class LocaleManager {

    /**
     * The preference file and key names are read by hasSelected, so renaming either makes existing
     * users pick a language again.
     */
    private static final String PREFS = "language_settings";
    private static final String KEY_SELECTED = "language_selected";

    private LocaleManager() { }

    /**
     * Applies a language by BCP-47 tag (e.g. "en", "es", "fr").
     */
    public static void apply(String languageTag) {
        // Locales set this way are persisted by AppCompat and recreate running activities.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(languageTag));
    }

    /** Marks that the user has made a language choice. */
    public static void markSelected(Context c) {
        // The write uses apply(), so it is asynchronous, but later reads in the same process
        // already see the new value.
        c.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_SELECTED, true).apply();
    }

    public static boolean hasSelected(Context c) {
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_SELECTED, false);
    }
}
