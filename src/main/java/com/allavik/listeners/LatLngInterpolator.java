/*
 * Computes a point a given fraction of the way between two coordinates; the two implementations
 * differ only in whether longitude may wrap across the 180th meridian.
 */
package com.allavik.listeners;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngInterpolator {
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    class LinearLatLngInterpolator implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // Nothing is clamped: fraction 0 yields a, 1 yields b, and values outside 0..1
            // extrapolate past the endpoints.
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

    class WrappingLatLngInterpolator implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // take the shorter way across the 180th meridian
            double lng = b.longitude - a.longitude;
            // Example: a at 170 and b at -170 give -340, which becomes 20, so fraction 0.5 lands
            // on 180 rather than 0.
            if (Math.abs(lng) > 180) lng -= Math.signum(lng) * 360;
            lng = lng * fraction + a.longitude;
            return new LatLng(
                    fraction * (b.latitude - a.latitude) + a.latitude, lng);
        }
    }
}
