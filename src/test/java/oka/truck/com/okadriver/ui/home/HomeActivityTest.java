/*
 * Drives HomeActivity against the backend through HomeBase. It covers the tabs and back
 * navigation, the update dialog (optional or forced), and the GPS and permission flow with the
 * overlay shown to an inactive driver. It also covers each state of the status button:
 * offline/online, no car, and on a trip. The helpers poll Robolectric shadows rather than
 * sleeping. dialog waits for a showing dialog with a given title, choice asserts a dialog button's
 * label, and res turns a drawable into the resource id it was loaded from, so icons compare with
 * R.drawable constants.
 */
package oka.truck.com.okadriver.ui.home;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.util.Arrays;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.CarStatue;
import oka.truck.com.okadriver.services.MyService;
import oka.truck.com.okadriver.ui.home.currenttrip.CurrentActivity;
import oka.truck.com.okadriver.ui.home.fragments.*;
import oka.truck.com.okadriver.ui.home.fragments.more.MoreFragment;
import oka.truck.com.okadriver.ui.home.fragments.mytrips.fragments.past.PastFragment;
import oka.truck.com.okadriver.ui.home.mycar.addcar.AddCarActivity;

import static android.Manifest.permission.*;
import static backend.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends HomeBase {

    private static int res(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    private static Dialog dialog(String title) {
        // The title is part of the wait because a different dialog can be the latest one first.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_dialog)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The label is checked because these button ids do not match what the buttons do here.
     */
    private static Button choice(int id, String label) {
        Button b = ShadowDialog.getLatestDialog().findViewById(id);
        assertEquals(label, b.getText().toString());
        return b;
    }

    private ImageButton base() {
        return home.findViewById(R.id.base_button);
    }

    private void waitIcon(int icon) {
        waitUntil(() -> res(base().getDrawable()) == icon);
    }

    @Test
    public void tabsOpenTheirFragmentsAndBackReturnsHome() {
        openHome(DRIVER_PHONE, DRIVER_PASSWORD);
        // Opening home starts MyService before any tab is used.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shown() instanceof HomeFragment);
        click(R.id.open_MyTrips);
        assertTrue(shown() instanceof PastFragment);
        click(R.id.open_MyWallet);
        assertTrue(shown() instanceof MyWalletFragment);
        click(R.id.open_More);
        assertTrue(shown() instanceof MoreFragment);
        // From another tab, the first back press returns to HomeFragment without finishing, and
        // only the second press finishes the activity.
        home.onBackPressed();
        waitUntil(() -> shown() instanceof HomeFragment);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void newerVersionAsksToUpdateWithoutCancelWhenForced() {
        // The backend reports a version the app treats as newer, so the optional dialog keeps its
        // cancel button and its yes button opens STORE_URL without finishing.
        backend.version = "1.2";
        openHome(DRIVER_PHONE, DRIVER_PASSWORD);
        Dialog d = dialog("نسخة جديدة متاحة");
        assertEquals(View.VISIBLE, d.findViewById(R.id.cancel_dialog).getVisibility());
        click(d.findViewById(R.id.yes_dialog));
        assertEquals(STORE_URL, next().getDataString());
        assertFalse(home.isFinishing());
        backend.forced = true;
        // A fresh activity is built after forced is set, so this version check sees the forced
        // flag, hides cancel and finishes on yes.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog forced = dialog("نسخة جديدة متاحة");
        assertEquals(View.GONE, forced.findViewById(R.id.cancel_dialog).getVisibility());
        click(forced.findViewById(R.id.yes_dialog));
        assertTrue(home.isFinishing());
        assertEquals(STORE_URL, next().getDataString());
    }

    @Test
    public void inactiveDriverWithGpsOffIsAskedForLocationPermissionAndSeesTheContactOverlay() {
        logIn(INACTIVE_PHONE, INACTIVE_PASSWORD);
        // GPS is off and no permission is granted, so the location dialog comes first.
        location(false, false);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(dialog("تفعيل تحديد الموقع").findViewById(R.id.yes_dialog));
        Intent settings = next();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        location(true, false);
        // Returning from the settings screen with GPS now on leads the activity to request fine
        // and coarse location, in that order.
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));

        View overlay = home.findViewById(R.id.layout_active);
        waitUntil(() -> overlay.getVisibility() == View.VISIBLE);
        // Children 2 to 5 of the overlay page are the two call buttons, the WhatsApp link and the
        // close button.
        ViewGroup page = (ViewGroup) ((ViewGroup) overlay).getChildAt(0);
        click(page.getChildAt(2));
        assertEquals("tel:0200000001", next().getDataString());
        click(page.getChildAt(3));
        assertEquals("tel:0200000009", next().getDataString());
        click(page.getChildAt(4));
        assertEquals("https://api.whatsapp.com/send?phone=200000000000", next().getDataString());
        click(page.getChildAt(5));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void statusButtonTogglesOnlineAndBack() {
        openHome(DRIVER_PHONE, DRIVER_PASSWORD);
        assertEquals(R.drawable.offline, res(base().getDrawable()));
        click(base());
        waitIcon(R.drawable.online);
        assertEquals(R.drawable.round_button_online, res(base().getBackground()));
        assertEquals(CarStatue.online, status());
        click(base());
        waitIcon(R.drawable.offline);
        assertEquals(CarStatue.offline, status());
        leaveCar(); // the backend refuses the change
        click(base());
        // The failed change is over once the progress view is gone, and by then the backend's
        // message has been toasted.
        waitUntil(() -> home.findViewById(R.id.progress_base).getVisibility() == View.GONE);
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusButtonWithoutCarOffersAddOrChoose() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        leaveCar();
        open();
        // With no car the button shows the start icon, and each click opens the add-or-choose
        // dialog again.
        assertEquals(R.drawable.start, res(base().getDrawable()));
        click(base());
        click(choice(R.id.choose_gallary, "أضف سيارة"));
        started(AddCarActivity.class);
        click(base());
        click(choice(R.id.take_photo, "إختر سيارة"));
        // The car list replaces a progress dialog, so the test waits until the latest alert is no
        // longer a ProgressDialog.
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, list.getListView().getAdapter().getCount());
        // Picking the first of the three cars leaves the driver offline with that car.
        shadowOf(list).clickOnItem(0);
        waitIcon(R.drawable.offline);
        assertEquals("تم اختيار السيارة", ShadowToast.getTextOfLatestToast());
        assertEquals(CarStatue.offline, status());
    }

    @Test
    public void statusButtonOnTripOpensTheTripOrRefreshesWhenCancelled() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        putOnTrip();
        open();
        assertEquals(R.drawable.mainicon, res(base().getDrawable()));
        click(base());
        started(CurrentActivity.class);
        // After the customer cancels, a click refreshes the button to online and shows the cancel
        // toast. No activity is started: the earlier CurrentActivity intent was already consumed
        // by started.
        backend.cancel(WAITING_TRIP_ID);
        click(base());
        waitIcon(R.drawable.online);
        assertEquals("تم إلغاء الرحلة من العميل", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }
}
