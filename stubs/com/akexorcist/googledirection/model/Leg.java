// Stand-in for com.akexorcist.googledirection.model.Leg (GoogleDirectionLibrary): a straight leg whose
// points are interpolated between its ends.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Gives STEPS + 1 = 11 evenly spaced points, with both ends included.
 */
public class Leg {
    private static final int STEPS = 10;
    private final ArrayList<LatLng> points = new ArrayList<>();

    Leg(LatLng start, LatLng end) {
        for (int i = 0; i <= STEPS; i++) {
            double f = (double) i / STEPS;
            points.add(new LatLng(start.latitude + (end.latitude - start.latitude) * f,
                    start.longitude + (end.longitude - start.longitude) * f));
        }
    }

    public ArrayList<LatLng> getDirectionPoint() {
        return points;
    }
}
