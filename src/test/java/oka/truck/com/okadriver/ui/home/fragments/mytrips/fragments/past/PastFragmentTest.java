/*
 * Checks the trips tab inside the home screen. For the main driver the list holds trip 3, then the
 * cancelled trip, then trip 1. The cancelled card shows its cancel label instead of the rating,
 * and tapping the first card starts TripDetailsActivity with that trip's fields as extras. A
 * driver with no past trips sees the empty card and no list.
 */
package oka.truck.com.okadriver.ui.home.fragments.mytrips.fragments.past;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.home.HomeBase;

import static backend.Backend.*;
import static org.junit.Assert.*;

public class PastFragmentTest extends HomeBase {

    /**
     * Opens the tab, takes the shown fragment as a PastFragment and waits until loading sets the
     * progress bar to GONE.
     */
    private PastFragment openTrips() {
        click(R.id.open_MyTrips);
        PastFragment past = (PastFragment) shown();
        waitUntil(() -> home.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return past;
    }

    private int visibility(View card, int id) {
        return card.findViewById(id).getVisibility();
    }

    @Test
    public void tripsTabListsPastTripsNewestFirstAndOpensDetails() {
        openHome(DRIVER_PHONE, DRIVER_PASSWORD);
        PastFragment past = openTrips();
        assertEquals("3 " + CANCELLED_TRIP_ID + " 1", past.ts.get(0).getId() + " " + past.ts.get(1).getId() + " " + past.ts.get(2).getId());
        RecyclerView list = home.findViewById(R.id.list_of_trips);
        // The list is measured and laid out by hand at 1000 by 10000, so the RecyclerView creates
        // a child view for each of the three trips.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        assertEquals(3, list.getChildCount());
        // Child 1 is the cancelled trip, which shows the cancel label and hides the rating; child
        // 0 shows the rating.
        assertEquals(View.VISIBLE, visibility(list.getChildAt(1), R.id.cancel_trip));
        assertEquals(View.GONE, visibility(list.getChildAt(1), R.id.layoutrat));
        assertEquals(View.VISIBLE, visibility(list.getChildAt(0), R.id.layoutrat));
        assertEquals(View.GONE, home.findViewById(R.id.card_not_trips).getVisibility());

        click(list.getChildAt(0).findViewById(R.id.clicker));
        Intent details = next();
        assertEquals(TripDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The extras must match trip 3, and cancel is false for it; the default of true makes a
        // missing extra fail.
        assertEquals("3", details.getStringExtra("trip_id"));
        assertEquals("450.00", details.getStringExtra("cost"));
        assertFalse(details.getBooleanExtra("cancel", true));
        assertEquals(29.9668, details.getDoubleExtra("upload_point_x", 0), 1e-9);
        assertEquals(past.ts.get(0).getTime(), details.getStringExtra("date"));
    }

    @Test
    public void noPastTripsShowsTheEmptyCard() {
        openHome(NO_SUPPLIER_PHONE, NO_SUPPLIER_PASSWORD);
        openTrips();
        assertEquals(View.VISIBLE, home.findViewById(R.id.card_not_trips).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.list_of_trips).getVisibility());
    }
}
