// Stand-in for a Google Places autocomplete prediction (com.google.android.libraries.places.api.model.
// AutocompletePrediction), made by the stand-in PlacesClient from one place of places.json. As in the SDK, the
// given style is applied to the parts of each text that match the query.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {

    private final String primaryText;
    private final String secondaryText;
    private final String query;

    public AutocompletePrediction(String primaryText, String secondaryText, String query) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.query = query;
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return styled(secondaryText, matchStyle);
    }

    public SpannableString getFullText(CharacterStyle matchStyle) {
        return styled(primaryText + ", " + secondaryText, matchStyle);
    }

    private SpannableString styled(String text, CharacterStyle matchStyle) {
        SpannableString result = new SpannableString(text);
        if (matchStyle != null && !query.isEmpty()) {
            int start = text.toLowerCase(Locale.ROOT).indexOf(query);
            if (start >= 0) {
                result.setSpan(CharacterStyle.wrap(matchStyle), start, start + query.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }
}
