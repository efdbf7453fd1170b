package oka.truck.com.okadriver.ui.generalcomponents;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import oka.truck.com.okadriver.BackendTest;
import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.models.CarDriver;
import oka.truck.com.okadriver.ui.home.HomeActivity;

import static oka.truck.com.okadriver.ui.home.mycar.MyCarActivityTest.driverCar;
import static backend.Backend.DRIVER_PASSWORD;
import static backend.Backend.DRIVER_PHONE;
import static backend.Backend.NO_SUPPLIER_PASSWORD;
import static backend.Backend.NO_SUPPLIER_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives HomeActivity's status and my-car buttons through the no-car dialog into DialogList, the
 * car chooser, against the in-process backend. When the driver has left their car, the chooser
 * lists the supplier's free cars, and picking one assigns it and turns the status button to
 * offline. When the driver has no supplier, only a toast appears. DialogList.showDialog with an
 * empty list shows a toast, opens no dialog and never runs its callback.
 */
public class DialogListTest extends BackendTest {

    private static HomeActivity home() {
        // GPS is turned on and fine location is granted so HomeActivity can get past its location
        // checks; the start drawable on the base button is then taken as the end of its first
        // load.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> status(a) == R.drawable.start);
        return a;
    }

    private static int status(HomeActivity a) {
        ImageView b = a.findViewById(R.id.base_button);
        // Returns the resource id the button's drawable was made from, or 0 when it has none, so
        // it can be compared with R.drawable ids.
        return b.getDrawable() == null ? 0 : shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    /** Taps the first choice ("choose a car") of the no-car dialog. */
    private static void chooseACar() {
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
    }

    @Test
    public void statusButtonGivesTheDriverAFreeSupplierCar() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        boolean[] left = {false};
        // The car is left through WebServices directly, and the test waits for the callback, so
        // the home screen opens with no car.
        WebServices.driverLeaveCar(RuntimeEnvironment.getApplication(), new WebServices.OnChangeCar() {
            public void onSuccess() { left[0] = true; }
            public void onFail() {}
        });
        waitUntil(() -> left[0]);
        HomeActivity a = home();
        a.findViewById(R.id.base_button).performClick();
        chooseACar();
        // The loading ProgressDialog is itself an AlertDialog, so the wait skips it until the list
        // dialog appears.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ListView list = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
        assertEquals(3, list.getCount());
        // Each item reads as car type, model and then "number:" with the plate on its own line.
        assertEquals("نقل متوسط - جامبو\nnumber: ابج123", list.getItemAtPosition(0));
        assertEquals("نقل ثقيل - تريلا\nnumber: دهو456", list.getItemAtPosition(1));
        // Position 1 picks the second car, the one with plate دهو456.
        list.performItemClick(null, 1, 1);
        // Once the car is assigned the status button turns to offline.
        waitUntil(() -> status(a) == R.drawable.offline);
        assertEquals("تم اختيار السيارة", ShadowToast.getTextOfLatestToast());
        // driverCar reads the driver's car as the backend now has it, which shows the pick reached
        // the server.
        CarDriver car = driverCar();
        assertEquals("دهو456 supplier", car.getNumber() + " " + car.getOwner());
    }

    @Test
    public void noSupplierAndNoFreeCarAreTold() {
        logIn(NO_SUPPLIER_PHONE, NO_SUPPLIER_PASSWORD);
        HomeActivity a = home();
        // The no-car view must be showing before the my-car button offers the no-car dialog.
        waitUntil(() -> a.findViewById(R.id.no_car).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.button_myCar).performClick();
        chooseACar();
        waitUntil(() -> "في انتظار التوقيع مع مقاول".equals(ShadowToast.getTextOfLatestToast()));
        // Remembering the latest dialog lets the check below show that an empty list opens no new
        // dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        // The callback throws, so the test fails if an empty list ever runs it.
        DialogList.showDialog(new ArrayList<>(), a, () -> {
            throw new AssertionError();
        });
        assertEquals("لا توجد سيارات متاحة الان", ShadowToast.getTextOfLatestToast());
        assertTrue(last == ShadowDialog.getLatestDialog());
    }
}
