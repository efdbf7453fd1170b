// Stand-in for com.akexorcist.googledirection.GoogleDirection (GoogleDirectionLibrary). The Directions server
// can't be had, so the route answered runs straight from the origin to the destination, computed from them.
package com.akexorcist.googledirection;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.model.Direction;
import com.google.android.gms.maps.model.LatLng;

public class GoogleDirection {
    private LatLng origin;
    private LatLng destination;

    public static GoogleDirection withServerKey(String key) {
        return new GoogleDirection();
    }

    public GoogleDirection from(LatLng origin) {
        this.origin = origin;
        return this;
    }

    public GoogleDirection to(LatLng destination) {
        this.destination = destination;
        return this;
    }

    /** Answers on the main thread, later, as the network library does. */
    public void execute(final DirectionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (origin == null || destination == null) {
                    callback.onDirectionFailure(new IllegalStateException("origin and destination are required"));
                } else {
                    callback.onDirectionSuccess(Direction.straight(origin, destination), null);
                }
            }
        });
    }
}
