// Stand-in for com.akexorcist.googledirection.model.Route (GoogleDirectionLibrary).
package com.akexorcist.googledirection.model;

import java.util.Collections;
import java.util.List;

/**
 * Holds exactly one leg, never more.
 */
public class Route {
    private final List<Leg> legList;

    Route(Leg leg) {
        legList = Collections.singletonList(leg);
    }

    public List<Leg> getLegList() {
        return legList;
    }
}
