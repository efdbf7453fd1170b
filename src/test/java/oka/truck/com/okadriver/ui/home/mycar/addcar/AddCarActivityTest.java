/*
 * Drives AddCarActivity under Robolectric against the backend from BackendTest. It checks that a
 * car type and one of its sub types can be picked, that the plate and licence are checked before
 * saving, and that an added or edited car reaches the record read back through driverCar. The
 * helpers build on one another: open starts the screen and requires three loaded types, type and
 * sub lay out the nested lists so their view holders exist, pick taps a type and then one of its
 * sub types, and save fills both fields and calls confirm.
 */
package oka.truck.com.okadriver.ui.home.mycar.addcar;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import oka.truck.com.okadriver.BackendTest;
import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.models.CarDriver;
import oka.truck.com.okadriver.ui.home.mycar.addcar.adapters.SubCarAdapter;
import oka.truck.com.okadriver.ui.home.mycar.addcar.viewholders.CarViewHolder;
import oka.truck.com.okadriver.ui.home.mycar.addcar.viewholders.SubCarViewHolder;

import static oka.truck.com.okadriver.ui.home.mycar.MyCarActivityTest.driverCar;
import static backend.Backend.DRIVER_PASSWORD;
import static backend.Backend.DRIVER_PHONE;
import static backend.Backend.NO_SUPPLIER_PASSWORD;
import static backend.Backend.NO_SUPPLIER_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddCarActivityTest extends BackendTest {

    /**
     * Builds the activity with the type extra (null to add, "e" to edit), runs it through setup,
     * and waits for progress_cars to be hidden before the count check, which fails at once unless
     * exactly three types were loaded.
     */
    private static AddCarActivity open(String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddCarActivity.class).putExtra("type", type);
        AddCarActivity a = Robolectric.buildActivity(AddCarActivity.class, i).setup().get();
        waitUntil(() -> a.progress_cars.getVisibility() == View.GONE);
        assertEquals(3, a.carAdapter.getItemCount());
        return a;
    }

    /**
     * Measuring and laying out the list makes it create and bind its rows; without this,
     * findViewHolderForAdapterPosition can return null. The width is fixed at 480 pixels and the
     * height may grow up to 4000, so every row here gets a holder.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 480, v.getMeasuredHeight());
    }

    /**
     * The list is laid out again on each call because a click can change row heights, for example
     * by opening a sub_cars_card.
     */
    private static CarViewHolder type(AddCarActivity a, int i) {
        RecyclerView list = a.findViewById(R.id.list_of_cars);
        layout(list);
        return (CarViewHolder) list.findViewHolderForAdapterPosition(i);
    }

    /**
     * The sub type list sits inside a type row, so the outer list is laid out first through type,
     * then the inner one, before holder j is looked up.
     */
    private static SubCarViewHolder sub(AddCarActivity a, int i, int j) {
        RecyclerView list = type(a, i).list_of_sub_cars;
        layout(list);
        return (SubCarViewHolder) list.findViewHolderForAdapterPosition(j);
    }

    /**
     * The order matters: the type row is clicked first so that its sub type card opens, and only
     * then is sub type j clicked.
     */
    private static void pick(AddCarActivity a, int i, int j) {
        type(a, i).clicker.performClick();
        sub(a, i, j).clicker.performClick();
    }

    private static String title(AddCarActivity a) {
        return ((TextView) a.findViewById(R.id.car_title)).getText().toString();
    }

    /** Fills plate and licence, taps save, and returns the licence error text. */
    private static String save(AddCarActivity a, String plate, String licence) {
        a.pinEntry.setText(plate);
        a.licenceCar.getEditor().setText(licence);
        a.confirm(null);
        return a.licenceCar.getError().getText().toString();
    }

    /**
     * The toast record is reset first, so the assertion sees the toast raised by this confirm and
     * not one left over from earlier steps.
     */
    private static void refused(AddCarActivity a, String toast) {
        ShadowToast.reset();
        a.confirm(null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The dialog shown before saving is kept so that a new dialog is required. The licence is
     * fixed at "123" so that only the plate can raise it, and the yes button closes it before the
     * next plate is tried.
     */
    private static void hint(AddCarActivity a, String plate) {
        Dialog before = ShadowDialog.getLatestDialog();
        save(a, plate, "123");
        Dialog d = ShadowDialog.getLatestDialog();
        // The plate is the assertion message, so a failure names the plate that did not raise the
        // dialog.
        assertTrue(plate, d != before && d.isShowing());
        assertEquals("رقم اللوحة غير صالح", ((TextView) d.findViewById(R.id.title_dialog)).getText().toString());
        d.findViewById(R.id.yes_dialog).performClick();
    }

    @Test
    public void addsTheDriversOwnCar() {
        logIn(NO_SUPPLIER_PHONE, NO_SUPPLIER_PASSWORD);
        AddCarActivity a = open(null);
        // Position 2 is checked by name before any click, which pins the order in which the types
        // are listed.
        assertEquals("نقل ثقيل", type(a, 2).car_type.getText().toString());
        type(a, 1).clicker.performClick();
        assertEquals(View.VISIBLE, type(a, 1).sub_cars_card.getVisibility());
        assertEquals("نقل متوسط - جامبو", sub(a, 1, 0).title.getText().toString());
        sub(a, 1, 1).clicker.performClick();
        // Picking a sub type sets car_title to the type name and the sub type name joined by " -
        // ".
        assertEquals("نقل متوسط - دبابة", title(a));
        save(a, "ابج1234", "123456");
        // The toast is checked only after the activity finishes, which happens once the save
        // completes.
        waitUntil(a::isFinishing);
        assertEquals("تمت إضافة السيارة", ShadowToast.getTextOfLatestToast());
        CarDriver car = driverCar();
        // The stored record splits the title at " - " into the type and the model, and records the
        // owner as driver.
        assertEquals("نقل متوسط دبابة ابج1234 123456 driver", car.getType() + " " + car.getModel() + " "
                + car.getNumber() + " " + car.getLicence() + " " + car.getOwner());
    }

    @Test
    public void editsTheDriversCar() {
        logIn(NO_SUPPLIER_PHONE, NO_SUPPLIER_PASSWORD);
        AddCarActivity add = open(null);
        // A car is added first so that the edit screen has one to load.
        pick(add, 0, 1);
        save(add, "ابج4321", "778899");
        waitUntil(add::isFinishing);
        // The id is kept so the edit can be shown to update this record rather than create
        // another.
        String id = driverCar().getId();

        // In edit mode the fields are filled from the stored car after loading, hence the wait on
        // the plate text.
        AddCarActivity a = open("e");
        waitUntil(() -> a.pinEntry.getText().toString().equals("ابج4321"));
        assertEquals("778899", a.licenceCar.getText());
        pick(a, 2, 0);
        save(a, "هو12345", "111222");
        waitUntil(a::isFinishing);
        assertEquals("تم تعديل السيارة", ShadowToast.getTextOfLatestToast());
        CarDriver car = driverCar();
        assertEquals(id + " تريلا هو12345 111222", car.getId() + " " + car.getModel() + " " + car.getNumber() + " " + car.getLicence());
    }

    @Test
    public void plateAndLicenceRules() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        AddCarActivity a = open(null);
        pick(a, 0, 0);
        // An empty plate is refused with a toast before any format check runs.
        a.pinEntry.setText("");
        refused(a, "ادخل رقم اللوحة السيارة");
        for (String bad : new String[]{"123", "AB12", "1B2345", "ABCD12", "ابج12س"})
            hint(a, bad);
        // The last dialog is kept so the licence cases below can be shown to open no new one.
        Dialog last = ShadowDialog.getLatestDialog();
        // The plate "1234" passes, so the only refusal left is the empty licence, reported as a
        // field error.
        assertEquals("إدخل رقم الرخصة", save(a, "1234", ""));
        assertEquals("رقم الرخصة غير صالح", save(a, "ابج123", "12.5"));
        // Licences that are not all digits, such as "12.5" and "12a", get the invalid-licence
        // error.
        assertEquals("رقم الرخصة غير صالح", save(a, "ابج123", "12a"));
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void oneTypeAndOneSubTypeAreActive() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        // The first screen picks type 0 and sub type 0 and is closed without saving; the new
        // screen must then refuse confirm, so the choice is not carried over.
        AddCarActivity first = open(null);
        pick(first, 0, 0);
        first.finish();
        AddCarActivity a = open(null);
        a.pinEntry.setText("1234");
        refused(a, "اختر نوع السيارة");

        // Clicking a second type deactivates the first and hides its sub type card.
        type(a, 0).clicker.performClick();
        type(a, 1).clicker.performClick();
        assertFalse(type(a, 0).checkActive);
        assertEquals(View.GONE, type(a, 0).sub_cars_card.getVisibility());
        assertTrue(type(a, 1).checkActive);
        // Selecting a second sub type deactivates the first: the inactive row shows car_card and
        // the active row shows card_copy.
        sub(a, 1, 0).clicker.performClick();
        sub(a, 1, 1).clicker.performClick();
        assertFalse(sub(a, 1, 0).checkActive);
        assertEquals(View.VISIBLE, sub(a, 1, 0).car_card.getVisibility());
        assertEquals(View.VISIBLE, sub(a, 1, 1).card_copy.getVisibility());
        assertEquals("نقل متوسط - دبابة", title(a));
        // Tapping the selected sub type again clears the selection and the title, so saving is
        // refused again.
        sub(a, 1, 1).clicker.performClick();
        assertEquals("", title(a));
        refused(a, "اختر نوع السيارة");

        // Switching to another type drops the sub type chosen under the previous one.
        sub(a, 1, 0).clicker.performClick();
        type(a, 2).clicker.performClick();
        assertFalse(sub(a, 1, 0).checkActive);
        assertEquals("", title(a));
        refused(a, "اختر نوع السيارة");

        SubCarViewHolder held = sub(a, 1, 0); // selected, then recycled for the next sub type
        held.clicker.performClick();
        ((SubCarAdapter) type(a, 1).list_of_sub_cars.getAdapter()).onBindViewHolder(held, 1);
        // Rebinding the selected holder at position 1 must reset it to inactive with car_card
        // shown, so a recycled row carries no stale selection.
        assertFalse(held.checkActive);
        assertEquals(View.VISIBLE, held.car_card.getVisibility());

        // With no active network, a new screen built without an intent still refuses confirm with
        // the choose-type toast.
        shadowOf((ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refused(Robolectric.buildActivity(AddCarActivity.class).setup().get(), "اختر نوع السيارة");
    }
}
