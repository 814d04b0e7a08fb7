package com.allavik.component;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;

/**
 * The map view of the location and tracking screens; the activities forward their lifecycle
 * calls to it (onCreate, onResume, onPause, onDestroy, onSaveInstanceState) and get the map with
 * getMapAsync.
 */
public class CustomEventMapView extends MapView {

    public CustomEventMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
