/*
 * Opens trip details the way a driver does, by tapping a card in the home screen's trips tab and
 * building the activity from the intent that tap started. For the newest trip it checks the texts,
 * places, rating stars, route polyline and camera bounds. For the cancelled trip it checks the
 * cancel label and that destroying the screen destroys its map. Place names come through the
 * Trips.Places shadow.
 */
package oka.truck.com.okadriver.ui.home.fragments.mytrips.fragments.past;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;
import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import java.util.List;
import oka.truck.com.okadriver.*;
import oka.truck.com.okadriver.data.FormatDate;
import oka.truck.com.okadriver.ui.home.HomeActivity;
import static backend.Backend.*;
import static oka.truck.com.okadriver.Trips.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = Trips.Places.class)
public class TripDetailsActivityTest extends BackendTest {

    /**
     * Joins the texts of the given views with a bar before each one, then cuts the first bar with
     * substring(1), so one assertion compares several fields; at least one id is needed.
     */
    private static String text(TripDetailsActivity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids)
            s.append('|').append(((TextView) a.findViewById(id)).getText());
        return s.substring(1);
    }

    /** Taps the card at position in the trips tab and opens the details screen it asks for. */
    private static ActivityController<TripDetailsActivity> open(HomeActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.list_of_trips);
        // OR-ing EXACTLY with a size forms an exact measure spec, because the mode sits in the top
        // bits and the size in the rest.
        list.measure(View.MeasureSpec.EXACTLY | 480, View.MeasureSpec.EXACTLY | 4000);
        list.layout(0, 0, 480, 4000);
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, so the
        // layout above must make room for the card.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.clicker).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TripDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TripDetailsActivity.class, intent).setup();
    }

    @Test
    public void pastTripShowsItsDetailsPlacesRatingAndRoute() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.open_MyTrips).performClick();
        // The list is ready once its adapter holds the three past trips.
        waitUntil(() -> home.findViewById(R.id.list_of_trips) != null
                && ((RecyclerView) home.findViewById(R.id.list_of_trips)).getAdapter().getItemCount() == 3);

        // newest first: trip 3, from Maadi to downtown, rated 5
        TripDetailsActivity a = open(home, 0).get();
        // The record's time, passed through FormatDate, is expected in trip_date and its date in
        // trip_time.
        Object trip = trip(backend, "3");
        assertEquals(FormatDate.format((String) field(trip, "time")) + "|" + field(trip, "date")
                        + "|450.00|بضائع عامة|نقل متوسط|8.7 كم",
                text(a, R.id.trip_date, R.id.trip_time, R.id.trip_money, R.id.trip_good, R.id.car_trip, R.id.trip_distance));
        // Addresses are filled after the screen opens, so the last one is awaited.
        waitUntil(() -> !text(a, R.id.trip_download_address).isEmpty());
        assertEquals(city(MAADI) + "|" + MAADI[0] + "|" + city(DOWNTOWN) + "|" + DOWNTOWN[0], text(a,
                R.id.trip_upload_city, R.id.trip_upload_address, R.id.trip_download_city, R.id.trip_download_address));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutrat).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.cancel_trip).getVisibility());
        // All five stars must show the filled star drawable for a rating of 5.
        for (int star : new int[]{R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5})
            assertEquals(R.drawable.star, shadowOf(((ImageView) a.findViewById(star)).getDrawable()).getCreatedFromResId());

        GoogleMap map = ((MapView) a.findViewById(R.id.mapView_details)).getMap();
        // The route is drawn asynchronously, and exactly one polyline is expected.
        waitUntil(() -> map.getPolylines().size() == 1);
        LatLngBounds b = map.getCameraBounds();
        // The camera bounds are compared as one string, southwest coordinates then northeast.
        assertEquals("29.9668 31.2357 30.0444 31.25", b.southwest.latitude + " " + b.southwest.longitude + " "
                + b.northeast.latitude + " " + b.northeast.longitude);
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The route must start at the upload point and end at the download point, compared by
        // latitude.
        assertEquals(29.9668, route.get(0).latitude, 1e-9);
        assertEquals(30.0444, route.get(route.size() - 1).latitude, 1e-9);

        // trip 2, cancelled by the customer: the cancel label instead of the rating
        ActivityController<TripDetailsActivity> closed = open(home, 1);
        TripDetailsActivity cancelled = closed.get();
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.cancel_trip).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.layoutrat).getVisibility());
        boolean[] destroyed = {false}; // leaving the screen ends its map
        // Swaps the activity's mapView field for a MapView whose onDestroy only records the call,
        // so destroying the controller shows the screen passes its own destroy on to the map.
        field(cancelled, "mapView", new MapView(cancelled) {
            public void onDestroy() { destroyed[0] = true; }
        });
        closed.destroy();
        assertTrue(destroyed[0]);
    }
}
