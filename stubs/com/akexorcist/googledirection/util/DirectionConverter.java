// Stand-in for com.akexorcist.googledirection.util.DirectionConverter (GoogleDirectionLibrary).
package com.akexorcist.googledirection.util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * Scales the dp width by screen density, so 5 dp at density 2 gives 10 px.
 */
public class DirectionConverter {
    /** width is in dp, as in the library. */
    public static PolylineOptions createPolyline(Context context, ArrayList<LatLng> points, int width, int color) {
        float px = width * context.getResources().getDisplayMetrics().density;
        return new PolylineOptions().addAll(points).width(px).color(color);
    }
}
