package oka.truck.com.okadriver.services;

import android.content.Intent;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import oka.truck.com.okadriver.BackendTest;
import oka.truck.com.okadriver.data.apis.CarData;
import oka.truck.com.okadriver.ui.generalcomponents.RequestActivity;
import static backend.Backend.*;
import static oka.truck.com.okadriver.Trips.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MyServiceTest extends BackendTest {
    private MyService service;

    /** Starts MyService as HomeActivity does, with GPS on, location permitted and the last fix at lat, 31.3. */
    private void start(double lat) {
        // Cleared before starting so the wait below sees the first round finish, not a true value
        // left over from an earlier test.
        MyService.chRun = false;
        ServiceController<MyService> c = Robolectric.buildService(MyService.class, new Intent(app(), MyService.class)).create();
        service = c.get();
        // The fix is set before startCommand so the poller's first round already reads it.
        locate(service, lat, 31.3);
        c.startCommand(0, 1);
        waitUntil(() -> MyService.chRun);
    }

    /** Waits for one round of the poller: its 5 s sleep, then its work. */
    private static void round() {
        MyService.chRun = false;
        waitUntil(() -> MyService.chRun);
    }

    private double sent(String coordinate) {
        // Reads the coordinate the backend has stored on the driver record; it stays 0.0 until the
        // poller sends one.
        return (double) field(driver(backend), coordinate);
    }

    private static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Ends the endless poller (logged in): with no location manager its next round throws. */
    @After
    public void stopPoller() {
        service.locationManager = null;
        quietly(() -> {
            // Poller threads are found by the "MyService$" class-name prefix. The empty handler
            // swallows the exception their next round throws, the interrupt cuts their 5 s sleep
            // short, and the join with an alive check makes sure no poller is left for the next
            // test.
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t.getClass().getName().startsWith(MyService.class.getName() + "$")) {
                    t.setUncaughtExceptionHandler((thread, e) -> {
                    });
                    t.interrupt();
                    try {
                        t.join(10000);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    assertFalse(t.isAlive());
                }
        });
        // Leaves the flag clear so the next test's start waits for its own round.
        MyService.chRun = false;
    }

    @Test
    public void onlineDriverSendsItsPositionOnceAndGetsTheWaitingRequest() throws Exception {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        // Puts the driver online on the backend so the poller's round fetches the waiting request.
        call("changeCarStatus", app());
        start(30.1);
        round();
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent request = started();
        assertEquals(RequestActivity.class.getName(), request.getComponent().getClassName());
        StringBuilder extras = new StringBuilder();
        for (String key : new String[]{"upload_point_x", "upload_point_y", "download_point_x", "download_point_y", "trip_id", "cost"})
            extras.append(request.getStringExtra(key)).append(' ');
        // The expected values follow the loop's key order, where trip_id comes before cost.
        assertEquals("30.0444 31.2357 29.9773 31.1325 4 600.00 ", extras.toString());
        waitUntil(() -> sent("lat") == 30.1);
        assertEquals(31.3, sent("lng"), 0);

        // the same fix is not sent again; the request is offered again
        field(driver(backend), "lat", 0.0);
        round();
        waitUntil(() -> started() != null);
        assertEquals(0.0, sent("lat"), 0);
    }

    @Test
    public void loggedOutOrOfflineDoesNothingAndOnTripOnlySendsThePosition() throws Exception {
        start(30.2);
        // No one is logged in yet, so this round does nothing.
        round();
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        // A cached offline status makes the next round send nothing, even though the driver is
        // logged in.
        CarData.setStatue(false);
        round();
        assertEquals(0.0, sent("lat"), 0);
        // Accepting the waiting trip puts the driver on it; resetStatue drops the cached offline
        // value so the poller reads onTrip.
        call("acceptOrDeclineTrip", WAITING_TRIP_ID, "accept", app());
        CarData.resetStatue();
        round();
        waitUntil(() -> sent("lat") == 30.2);
        // On a trip the position is sent but no request screen is started.
        assertNull(started());
    }
}
