// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Google Play services location,
// not here): the last location is the platform LocationManager's last known fix, GPS first, then network.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Null result when there is no fix; a failed task without location permission. */
    public Task<Location> getLastLocation() {
        try {
            Location l = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (l == null) l = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return Tasks.forResult(l);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
