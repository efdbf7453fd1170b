/*
 * Drives CurrentActivity, the screen of the accepted trip, with Places shadowed by Trips.Places.
 * open logs the driver in, accepts the waiting trip in the backend, gives the activity a fixed
 * location before setup, and waits for the status label. Each slide releases the thumb at the
 * right edge and advances the trip one status. The tests follow status 2 to 9, the payment dialog,
 * a refused slide and a cancellation, the money split, and the slider's release rule.
 */
package oka.truck.com.okadriver.ui.home.currenttrip;

import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;
import com.google.android.gms.maps.model.MarkerOptions;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import java.util.List;
import oka.truck.com.okadriver.*;
import static backend.Backend.*;
import static oka.truck.com.okadriver.Trips.*;
import static org.junit.Assert.*;

@Config(shadows = Trips.Places.class)
public class CurrentActivityTest extends BackendTest {
    /**
     * Indexed by trip status minus 2: status 2 shows LABELS[0], and status 9 shows LABELS[7], the
     * amount prompt.
     */
    static final String[] LABELS = {"بدء الرحلة", "في الطريق", "الوصول", "التحميل", "في الرحلة", "التنزيل",
            "انهاء الرحلة", "ادخل المبلغ المحصل"};
    /**
     * The five step views whose colours mark past, current and future steps.
     */
    static final int[] STEPS = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5};

    private static String text(View... views) {
        StringBuilder s = new StringBuilder();
        for (View v : views)
            s.append('|').append(((TextView) v).getText());
        // Drops the leading '|', so the result joins the texts with '|'. Callers always pass at
        // least one view.
        return s.substring(1);
    }

    /** The current trip screen of the driver, who accepted the waiting trip. */
    private CurrentActivity open() throws Exception {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        call("acceptOrDeclineTrip", WAITING_TRIP_ID, "accept", app());
        ActivityController<CurrentActivity> c = Robolectric.buildActivity(CurrentActivity.class);
        // The location is set on the unstarted activity so it is available when setup creates it.
        locate(c.get(), 30.05, 31.24);
        CurrentActivity a = c.setup().get();
        waitUntil(() -> a.trip_statue.getText().length() > 0);
        return a;
    }

    private static void touch(View thumb, int action, float x) {
        // Arguments are downTime, eventTime, action, x, y and metaState: a one-off event at height
        // 10.
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    /** Drags the slider's thumb to the right edge and lets it go. */
    private static void slide(CurrentActivity a) {
        // A lone ACTION_UP is enough, because release position alone decides whether the slider
        // fires.
        touch(a.slider.findViewById(R.id.slider_image), MotionEvent.ACTION_UP, a.getResources().getDisplayMetrics().widthPixels - 1);
    }

    private static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void currentTripShowsItsDetailsAndMapSlidesToNineAndEndsWithThePayment() throws Exception {
        CurrentActivity a = open();
        // The 600.00 total splits 90/10: 540.00 for the driver and 60.00 shown as the 10% share.
        assertEquals("600.00 ج م|540.00 ج م|60.00 ج م|شركة النيل للتجارة|مخازن الدلتا|بضائع عامة",
                text(a.money_all, a.trip_money, a.text_alarm, a.s_name, a.r_name, a.good));
        waitUntil(() -> a.trip_download_address.getText().length() > 0);
        assertEquals(city(DOWNTOWN) + "|" + DOWNTOWN[0] + "|" + city(HARAM) + "|" + HARAM[0],
                text(a.trip_upload_city, a.trip_upload_address, a.trip_download_city, a.trip_download_address));
        // Markers are read only after the route polyline is drawn.
        waitUntil(() -> a.mapView.getMap().getPolylines().size() == 1);
        List<MarkerOptions> markers = a.mapView.getMap().getMarkers();
        assertEquals("30.0444 مكان التحميل: " + city(DOWNTOWN) + " 29.9773 مكان التنزيل: " + city(HARAM),
                markers.get(0).getPosition().latitude + " " + markers.get(0).getTitle() + " "
                        + markers.get(1).getPosition().latitude + " " + markers.get(1).getTitle());
        assertEquals(LABELS[0], text(a.trip_statue));
        assertEquals(View.VISIBLE, a.card_trip_detials.getVisibility());

        Object trip = trip(backend, "4");
        // Each slide moves the trip one status. For a given status, steps before status−2 are
        // accent, step status−2 is red and later steps are dark. At status 5, for example, steps
        // 1–2 are accent, step 3 is red and steps 4–5 are dark. The slider hides, as INVISIBLE,
        // only at status 9.
        for (int status = 3; status <= 9; status++) {
            String label = LABELS[status - 2];
            slide(a);
            waitUntil(() -> text(a.trip_statue).equals(label));
            assertEquals(status, field(trip, "status"));
            assertEquals(View.GONE, a.card_trip_detials.getVisibility());
            assertEquals(status < 9 ? View.VISIBLE : View.INVISIBLE, a.slider.getVisibility());
            for (int step = 1; step <= 5; step++)
                assertEquals("status " + status + " step " + step, a.getResources().getColor(step < status - 2
                                ? R.color.colorAccent : step == status - 2 ? R.color.colorred : R.color.colordarkops),
                        ((TextView) a.findViewById(STEPS[step - 1])).getCurrentTextColor());
        }

        AlertDialog pay = a.payDialog;
        assertTrue(pay.isShowing());
        EditText input = pay.findViewById(R.id.input);
        View confirm = pay.findViewById(R.id.confirm_pay);
        assertEquals("برجاء إدخال مبلغ التحصيل", toastAfter(confirm::performClick));
        input.setText("100");
        // The label is cleared so that the later wait proves the wrong amount put the amount
        // prompt back.
        a.trip_statue.setText("");
        // An amount below the 600.00 total is refused with a toast naming the total.
        assertEquals("يرجي تحصيل 600.00", toastAfter(confirm::performClick));
        waitUntil(() -> text(a.trip_statue).equals(LABELS[7]));
        input.setText("600");
        assertEquals("الرحلة انتهت بنجاح", toastAfter(confirm::performClick));
        assertTrue(a.isFinishing());
        // Status 10 places the finished trip among the past trips.
        assertEquals(10, field(trip, "status")); // among the past trips
    }

    @Test
    public void aRefusedSlideCanBeRetriedAndACancelledTripCloses() throws Exception {
        CurrentActivity a = open();
        // The backend trip jumps to 9 while the screen still shows status 2. The slide is refused,
        // and the slider and progress view come back ready for another try.
        field(trip(backend, "4"), "status", 9);
        slide(a);
        waitUntil(() -> a.slider.getVisibility() == View.VISIBLE && a.progress_statue.getVisibility() == View.GONE);
        assertTrue(backend.cancel("4"));
        assertEquals("تم الغاء الرحلة من العميل", toastAfter(() -> slide(a)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void amountsSplitTheMoneyAndALaterPaymentConfirmsZero() throws Exception {
        Object trip = trip(backend, "4");
        field(trip, "pay", "later");
        // A 125.0 trip splits the same way: 112.50 and 12.50.
        field(trip, "money", 125.0);
        CurrentActivity a = open();
        assertEquals("125.00 ج م|112.50 ج م|12.50 ج م", text(a.money_all, a.trip_money, a.text_alarm));
        // Status 8 means one slide reaches 9, which for a later payment shows a confirm dialog
        // instead of the amount input.
        field(trip, "status", 8);
        slide(a);
        waitUntil(() -> text(a.trip_statue).equals(LABELS[7]));
        AlertDialog later = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("سيتم الدفع في وقت لاحق", text(later.findViewById(R.id.text_dialog)));
        assertEquals("الرحلة انتهت بنجاح", toastAfter(later.findViewById(R.id.yes_dialog)::performClick));
        assertTrue(a.isFinishing());
        assertEquals(10, field(trip, "status"));
        // Credit starts at 250, gains 125 and loses the 12.5 share: 362.5.
        assertEquals(250 + 125 - 12.5, (double) field(driver(backend), "credit"), 1e-9);
    }

    @Test
    public void sliderFiresOnlyWhenLetGoWithinItsWidthAnd15dpOfTheRightEdge() {
        // No login is needed, since only the slider's touch handling is exercised.
        CurrentActivity a = Robolectric.buildActivity(CurrentActivity.class).setup().get();
        View thumb = a.slider.findViewById(R.id.slider_image);
        int[] fired = {0};
        a.slider.setOnImageSliderChangedListener(() -> fired[0]++);
        // Release threshold in pixels: screen width minus thumb width minus 15dp at the display
        // density.
        float edge = a.getResources().getDisplayMetrics().widthPixels - thumb.getWidth()
                - 15 * a.getResources().getDisplayMetrics().density;
        assertTrue(thumb.getWidth() > 0);
        touch(thumb, MotionEvent.ACTION_MOVE, 100);
        // A move centres the thumb on x, so its left margin is 100 minus half the width, using
        // integer division.
        assertEquals(100 - thumb.getWidth() / 2, ((FrameLayout.LayoutParams) thumb.getLayoutParams()).leftMargin);
        // Letting go 1px short of the threshold does not fire and snaps the thumb back to margin
        // 0.
        touch(thumb, MotionEvent.ACTION_UP, edge - 1);
        assertEquals(0, fired[0]);
        assertEquals(0, ((FrameLayout.LayoutParams) thumb.getLayoutParams()).leftMargin);
        touch(thumb, MotionEvent.ACTION_UP, edge + 1);
        assertEquals(1, fired[0]);
    }
}
