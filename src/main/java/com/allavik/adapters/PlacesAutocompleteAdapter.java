/*
 * Supplies place predictions from the Places SDK to an autocomplete text field. performFiltering
 * starts an asynchronous prediction request for the typed text and returns a copy of whatever
 * predictions are already held. The success callback later refills the shared predictions list and
 * notifies the adapter, and getView reads that list to show primary and secondary text with
 * matched parts in bold. Optional location bias and country, set through the setters, are sent
 * with each request, together with one session token made in the constructor. The filter's copy
 * and the callback's refill both synchronize on the predictions list itself.
 */
package com.allavik.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.goeat.user.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.allavik.utils.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlacesAutocompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * A single bold span is reused to highlight matched text in both the primary and the secondary
     * text.
     */
    private CharacterStyle boldStyle = new StyleSpan(Typeface.BOLD);
    private Context context;
    private LayoutInflater inflater;
    PlacesClient placesClient;
    private AutocompleteSessionToken sessionToken;
    private ArrayList<AutocompletePrediction> predictions;
    private RectangularBounds locationBias;
    private String country;
    private List<Place.Field> placeFields;

    public PlacesAutocompleteAdapter(Context context) {

        // Places is initialized with a key from string resources before the client is created,
        // because createClient needs the SDK to be initialized first.
        Places.initialize(context, context.getResources().getString(R.string.GOOGLE_ANDROID_API_KEY));
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        placesClient = Places.createClient(context);
        // One session token per adapter, reused by every prediction request it sends.
        sessionToken = AutocompleteSessionToken.newInstance();
        predictions = new ArrayList<>();

        placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
    }

    private class PlaceViewHolder {
        TextView nameView;
        TextView addressView;
    }

    /**
     * A single holder field is reassigned on each getView call and is meaningful only during that
     * call.
     */
    private PlaceViewHolder currentHolder;

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public AutocompletePrediction getItem(int i) {
        return predictions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // A row view is inflated only when there is no recycled view. Its holder is stored as the
        // view's tag and read back on reuse, so the view lookups run once per view.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_autocomplete_list, viewGroup, false);
            currentHolder = new PlaceViewHolder();
            currentHolder.nameView = convertView.findViewById(R.id.tvPlaceName);
            currentHolder.addressView = convertView.findViewById(R.id.tvPlaceAddress);

            convertView.setTag(currentHolder);

        } else
            currentHolder = (PlaceViewHolder) convertView.getTag();

        AutocompletePrediction prediction = getItem(i);
        currentHolder.nameView.setText(prediction.getPrimaryText(boldStyle));
        currentHolder.addressView.setText(prediction.getSecondaryText(boldStyle));

        return convertView;
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {

            @Override
            public CharSequence convertResultToString(Object resultValue) {

                // When a prediction is picked, the field text becomes the prediction's full text
                // without styling; any other value falls back to Filter's default.
                if (resultValue instanceof AutocompletePrediction) {
                    AutocompletePrediction place = (AutocompletePrediction) resultValue;
                    return place.getFullText(null);
                }
                return super.convertResultToString(resultValue);
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();
                // A null query starts no request and returns empty results with a count of 0.
                if (charSequence != null) {
                    // starts an asynchronous query; results reflect the predictions loaded so far
                    searchPlaces(charSequence);
                    if (predictions != null) {
                        synchronized (predictions) {
                            // Copying under the lock gives the results a snapshot that the
                            // callback's clear and refill cannot change halfway through the copy.
                            filterResults.values = new ArrayList<>(predictions);
                            filterResults.count = predictions.size();
                        }
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // A count of 0 invalidates the list. This happens when no earlier predictions are
                // held yet, and the success callback later calls notifyDataSetChanged again with
                // the new data.
                if (filterResults != null && filterResults.count > 0) notifyDataSetChanged();
                else notifyDataSetInvalidated();
            }
        };

        return filter;
    }

    private void searchPlaces(CharSequence charSequence) {
        // Each request reads the current bias and country fields, so setter calls take effect from
        // the next query onward.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setLocationBias(locationBias)
                .setCountry(country)
                .setSessionToken(sessionToken)
                .setQuery(charSequence.toString())
                .build();

        placesClient.findAutocompletePredictions(request).addOnSuccessListener
                (new OnSuccessListener<FindAutocompletePredictionsResponse>() {
                    @Override
                    public void onSuccess(FindAutocompletePredictionsResponse response) {
                        // The list is cleared and refilled in place rather than replaced, so the
                        // same list object read by getView shows the new predictions, and the
                        // filter copies it under the same lock.
                        synchronized (predictions) {
                            predictions.clear();
                            predictions.addAll(response.getAutocompletePredictions());
                        }
                        // Called from the success listener, which runs on the main thread when no
                        // executor is given.
                        notifyDataSetChanged();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failure is only logged, and the previously held predictions stay in place.
                AppLog.logError("AutoComplete", e);
            }
        });
    }

    public void setLocationBias(RectangularBounds locationBias) {
        this.locationBias = locationBias;
    }

    public void setCountry(String country) {
        this.country = country;
    }

}
