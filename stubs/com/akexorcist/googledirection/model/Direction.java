// Stand-in for com.akexorcist.googledirection.model.Direction (GoogleDirectionLibrary).
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

public class Direction {
    private final List<Route> routeList;

    Direction(List<Route> routeList) {
        this.routeList = routeList;
    }

    /** One route with one leg: a straight line from origin to destination. */
    public static Direction straight(LatLng origin, LatLng destination) {
        return new Direction(Collections.singletonList(new Route(new Leg(origin, destination))));
    }

    public boolean isOK() {
        return !routeList.isEmpty();
    }

    public String getErrorMessage() {
        return isOK() ? null : "ZERO_RESULTS";
    }

    public List<Route> getRouteList() {
        return routeList;
    }
}
