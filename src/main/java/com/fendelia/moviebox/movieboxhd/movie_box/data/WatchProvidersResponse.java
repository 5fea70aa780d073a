/*
 * Gson model of a TMDB watch-provider reply, with results keyed by region code. Each RegionResult
 * splits its providers by how the title is offered. streamingProviders merges the subscription,
 * free and ad-supported lists into one list with no repeated provider id.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WatchProvidersResponse {
    public Map<String, RegionResult> results;

    public static class RegionResult {
        public String link;
        public List<Provider> flatrate;
        public List<Provider> free;
        public List<Provider> ads;
        public List<Provider> rent;
        public List<Provider> buy;

        /**
         * Rent and buy are left out. Order is flatrate, then free, then ads, and the first entry
         * with a given id wins. Null lists are skipped, so the result is never null.
         */
        public List<Provider> streamingProviders() {
            List<Provider> out = new ArrayList<>();
            addUnique(out, flatrate);
            addUnique(out, free);
            addUnique(out, ads);
            return out;
        }

        /**
         * Compares by providerId only. Since target grows as items are added, repeats inside one
         * source are also dropped: flatrate [8] plus free [8, 9] gives [8, 9].
         */
        private static void addUnique(List<Provider> target, List<Provider> source) {
            if (source == null) return;
            for (Provider p : source) {
                boolean exists = false;
                for (Provider current : target) {
                    if (current.providerId == p.providerId) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) target.add(p);
            }
        }
    }

    public static class Provider {
        @SerializedName("provider_id")
        public int providerId;

        @SerializedName("provider_name")
        public String providerName;

        @SerializedName("logo_path")
        public String logoPath;

        @SerializedName("display_priority")
        public int displayPriority;

        /**
         * Null when the provider has no logo path.
         */
        public String logoUrl() {
            return logoPath == null ? null : "https://image.tmdb.org/t/p/w92" + logoPath;
        }
    }
}
