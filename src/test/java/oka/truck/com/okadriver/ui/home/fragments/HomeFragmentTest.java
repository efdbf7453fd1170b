/*
 * Drives HomeFragment, the home tab, through HomeActivity. It checks the car, credit and
 * current-trip card, the start-time countdown with its reminder alarm, and the pickup and drop-off
 * call buttons. It also checks that status labels follow the backend, that a cancelled trip
 * refreshes the card, that the no-car dialog works, and that the wallet tab shows the credit.
 */
package oka.truck.com.okadriver.ui.home.fragments;

import android.app.*;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.regex.Pattern;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.Trips;
import oka.truck.com.okadriver.data.FormatDate;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.services.AlarmReceiver;
import oka.truck.com.okadriver.ui.home.HomeBase;
import oka.truck.com.okadriver.ui.home.currenttrip.CurrentActivity;
import oka.truck.com.okadriver.ui.home.mycar.MyCarActivity;
import oka.truck.com.okadriver.ui.home.mycar.addcar.AddCarActivity;

import static backend.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends HomeBase {

    private int visibility(int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    @Config(shadows = Trips.Places.class)
    public void homeTabShowsCarCreditAndTheCurrentTrip() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        putOnTrip();
        open();
        // The tab fills its views asynchronously, so the test waits until all four have loaded
        // before reading any.
        waitUntil(() -> !text(R.id.upload).isEmpty() && visibility(R.id.counttime) == View.VISIBLE
                && !text(R.id.txt_credit).equals("0") && !text(R.id.car_txt).isEmpty());
        assertEquals("نقل متوسط - جامبو", text(R.id.car_txt));
        assertEquals("250.00", text(R.id.txt_credit));
        // latin maps Arabic-Indic digits and decimal mark to Latin, so the check does not depend
        // on the digits the formatting uses.
        assertEquals("600.00 ج م", latin(text(R.id.cost)));
        assertEquals(Trips.city(Trips.DOWNTOWN), text(R.id.upload));
        assertEquals(Trips.city(Trips.HARAM), text(R.id.download));
        assertEquals("وقت بدء الرحلة ", text(R.id.statue));
        String start = ((HomeFragment) shown()).trip.getTime();
        // The countdown is the formatted start time followed by the time left. Either 58 or 59
        // minutes is accepted because time passes between scheduling and reading.
        assertTrue(latin(text(R.id.counttime)).matches(Pattern.quote(latin(FormatDate.formatTime(start))) + " باقي 02 س 5[89] د"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getNextScheduledAlarm();
        // The reminder is scheduled one hour, 3600·1000 ms, before the trip start and targets
        // AlarmReceiver.
        assertEquals(FormatDate.getDate(start).getTime() - 3600 * 1000, alarm.getTriggerAtMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        click(R.id.call_up);
        assertEquals("tel:01055555555", next().getDataString());
        click(R.id.call_down);
        assertEquals("tel:01066666666", next().getDataString());
        click(R.id.button_myTrips);
        started(CurrentActivity.class);
        TextView countdown = home.findViewById(R.id.counttime);
        click(R.id.button_myCredit);
        assertTrue(shown() instanceof MyWalletFragment);
        // After the tab is left, two seconds of idling must not rewrite the cleared text, which
        // shows the countdown stopped.
        countdown.setText(""); // the countdown stops with the home tab
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", countdown.getText().toString());
    }

    @Test
    public void statusLabelsFollowTheTripAndACancelledTripRefreshes() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        putOnTrip();
        open();
        for (String label : new String[]{"في الطريق", "الوصول", "التحميل", "في الرحلة", "التنزيل", "انهاء الرحلة", "ادخل المبلغ المحصل"}) {
            // Each call advances the trip one status. Reopening the home tab reloads the label,
            // and the countdown stays hidden once the trip has started.
            call(WebServices.OnUpdateUserInfo.class, l -> WebServices.chengestatue(WAITING_TRIP_ID, app, l));
            click(R.id.open_Home);
            waitUntil(() -> label.equals(text(R.id.statue)));
            assertEquals(View.GONE, visibility(R.id.counttime));
        }
        backend.cancel(WAITING_TRIP_ID);
        click(R.id.button_myTrips);
        // A cancelled trip shows the cancel toast, hides the trip card, shows the empty view and
        // starts no activity.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && visibility(R.id.no_trip) == View.VISIBLE);
        assertEquals("تم الغاء الرحلة من العميل", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(R.id.layout_trip));
        assertNull(next());
        // With the backend stopped, the status request fails, and the trip button must end up
        // enabled again.
        backend.stop(); // a failed status request leaves the trip button usable
        click(R.id.button_myTrips);
        waitUntil(() -> home.findViewById(R.id.button_myTrips).isEnabled());
    }

    @Test
    public void noCarOffersToAddOrChooseOne() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        leaveCar();
        open();
        waitUntil(() -> visibility(R.id.no_car) == View.VISIBLE);
        assertEquals(View.GONE, visibility(R.id.car_layout));
        click(R.id.button_myCar);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.choose_gallary));
        started(AddCarActivity.class);
        click(R.id.button_myCar);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.take_photo));
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // Picking the item at index 1 of the car list opens MyCarActivity rather than choosing a
        // car.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        started(MyCarActivity.class);
    }

    @Test
    public void walletTabShowsTheCredit() {
        openHome(DRIVER_PHONE, DRIVER_PASSWORD);
        click(R.id.open_MyWallet);
        waitUntil(() -> shown() instanceof MyWalletFragment && !text(R.id.txt_credit).equals("0"));
        assertEquals("250.00", text(R.id.txt_credit));
    }
}
