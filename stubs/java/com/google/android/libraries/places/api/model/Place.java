// Stand-in for the Google Places place model (com.google.android.libraries.places.api.model.Place): only the
// field names the app lists.
package com.google.android.libraries.places.api.model;

public final class Place {

    private Place() {
    }

    public enum Field {
        ID,
        NAME,
        LAT_LNG
    }
}
