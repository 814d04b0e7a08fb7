// Stand-in for the Google Places SDK entry point (com.google.android.libraries.places.api.Places), which the
// registry here does not serve. It hands out a PlacesClient that answers from the place list in places.json.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient();
    }
}
