// Stand-in for the Google Places session token (com.google.android.libraries.places.api.model.
// AutocompleteSessionToken). The stand-in PlacesClient does not bill sessions, so the token carries nothing.
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {

    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
