// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services maps, not here).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
