package oka.truck.com.okadriver.ui.generalcomponents;

import android.app.*;
import android.content.*;
import android.os.*;
import android.text.*;
import android.view.View;
import android.widget.TextView;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;
import java.util.*;
import oka.truck.com.okadriver.*;
import oka.truck.com.okadriver.services.*;
import oka.truck.com.okadriver.ui.home.HomeActivity;
import static backend.Backend.*;
import static oka.truck.com.okadriver.Trips.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = Trips.Places.class)
public class RequestActivityTest extends BackendTest {
    private RequestActivity a;

    /** The waiting request shown to the online driver, with the extras MyService hands on. */
    @Before
    public void open() throws Exception {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        call("changeCarStatus", app());
        // The values returned for the ready trip line up with the keys below by position, and each
        // one is put as a String extra.
        Object[] trip = call("getMyReadyTrips", app());
        String[] keys = {"upload_point_x", "upload_point_y", "download_point_x", "download_point_y", "cost", "trip_id"};
        Intent request = new Intent(app(), RequestActivity.class);
        for (int i = 0; i < keys.length; i++)
            request.putExtra(keys[i], (String) trip[i]);
        a = Robolectric.buildActivity(RequestActivity.class, request).setup().get();
    }

    /** The ring's thread outlives the screen: interrupted, it skips its ticks until its loop ends. */
    @After
    public void stopRing() {
        quietly(() -> {
            // Keeps interrupting until the thread has ended, so none of its ticks run after the
            // test.
            while (a.thread.isAlive())
                a.thread.interrupt();
        });
        // Runs any messages the thread posted before it ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void click(String label) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the first view showing the label and clicks it, then waits until the activity is
        // finishing.
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        waitUntil(a::isFinishing);
    }

    private boolean declined() {
        // True once the trip's declined set on the backend holds this driver's id.
        return ((Set<?>) field(trip(backend, WAITING_TRIP_ID), "declined")).contains(field(driver(backend), "id"));
    }

    @Test
    public void requestShowsCostAndPlacesRingsAndAcceptOpensHome() {
        assertEquals("600.00", text(R.id.trip_money));
        waitUntil(() -> !text(R.id.trip_download_address).isEmpty());
        // The four fields are compared as one string in this order: pickup city, pickup address,
        // drop-off city, drop-off address.
        assertEquals(city(DOWNTOWN) + line(DOWNTOWN) + "B2" + city(HARAM) + line(HARAM) + "B2", text(R.id.trip_upload_city)
                + text(R.id.trip_upload_address) + text(R.id.trip_download_city) + text(R.id.trip_download_address));
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(NotificationDisplayService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records a started service, so the test creates it from that intent and
        // runs its start command itself.
        Robolectric.buildService(NotificationDisplayService.class, service).create().startCommand(0, 1);
        ShadowNotificationManager notes = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue((notes.getNotification(1).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Collects every thread that changes the countdown text; the ring ticks on its own thread,
        // yet only the main thread may change the text.
        Set<Thread> setters = new HashSet<>();
        ((TextView) a.findViewById(R.id.counttext)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { setters.add(Thread.currentThread()); }
        });
        waitUntil(() -> text(R.id.counttext).equals("44"));
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), setters);

        click("قبول");
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly new task plus clear task, so HomeActivity starts a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        // Accepting sets the trip's backend status to 2 and removes notification 1.
        assertEquals(2, field(trip(backend, WAITING_TRIP_ID), "status"));
        assertNull(notes.getNotification(1));
    }

    @Test
    public void rejectDeclinesAndClosesAndTheCountdownStops() throws InterruptedException {
        click("رفض");
        assertTrue(declined());
        a.thread.join(1000);
        // After reject the ring thread ends within 1 s and the screen-on flag is cleared.
        assertFalse(a.thread.isAlive() || MyService.chScreanOn);
    }

    @Test
    public void theRingFillsAt450TicksAndThenDeclines() {
        // The ring thread is stopped first so that only the messages sent here move the progress.
        stopRing();
        Handler ticks = (Handler) field(a, "mHandler");
        // Each empty message is one tick; the loop tops up from wherever the thread left the
        // progress to 449.
        for (int i = (int) field(a, "progress"); i < 449; i++)
            ticks.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        // At 449 ticks the screen is still open and the trip is not yet declined.
        assertFalse(a.isFinishing() || declined());
        // The 450th tick declines the trip, shows "0" and finishes the activity.
        ticks.sendEmptyMessage(0);
        waitUntil(this::declined);
        assertEquals("0", text(R.id.counttext));
        assertTrue(a.isFinishing());
    }
}
