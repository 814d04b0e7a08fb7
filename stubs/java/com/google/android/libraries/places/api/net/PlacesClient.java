// Stand-in for the Google Places client (com.google.android.libraries.places.api.net.PlacesClient). It answers an
// autocomplete query with the places of the class-path resource /places.json (stubs/resources/places.json) whose
// full text (name, address) contains the typed text, restricted to the request's country when one is set.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlacesClient {

    private static final String PLACES_RESOURCE = "/places.json";

    /**
     * One held place. places.json also gives each place its place id and lat/lng (the server stand-in's geocoder
     * answers with the same position); nothing the app calls here reads them.
     */
    private static final class HeldPlace {
        final String name;
        final String address;
        final String countryCode;

        HeldPlace(JSONObject json) throws JSONException {
            name = json.getString("name");
            address = json.getString("address");
            countryCode = json.getString("countryCode");
        }
    }

    private final List<HeldPlace> places = new ArrayList<>();

    public PlacesClient() {
        try (InputStream in = PlacesClient.class.getResourceAsStream(PLACES_RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException("Places stand-in: " + PLACES_RESOURCE + " is not on the class path");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            JSONArray array = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8))
                    .getJSONArray("places");
            for (int i = 0; i < array.length(); i++) {
                places.add(new HeldPlace(array.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Places stand-in: cannot read " + PLACES_RESOURCE, e);
        }
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request) {
        String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        if (!query.isEmpty()) {
            for (HeldPlace place : places) {
                if (request.getCountry() != null && !place.countryCode.equalsIgnoreCase(request.getCountry())) {
                    continue;
                }
                String fullText = (place.name + ", " + place.address).toLowerCase(Locale.ROOT);
                if (fullText.contains(query)) {
                    predictions.add(new AutocompletePrediction(place.name, place.address, query));
                }
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }
}
