/*
 * Checks the my-car screen for two drivers. A supplier's car shows its type, plate, licence, goods
 * and picture, together with the leave button. Tapping its goods opens nothing, and after the
 * driver leaves and confirms, the backend reports no car and the goods dialog no longer opens. A
 * driver's own car, added first with addCar, shows the edit button instead. Its goods are chosen
 * in a multi-choice dialog limited to three, and the choices are saved and come back ticked. Edit
 * starts AddCarActivity in "e" mode.
 */
package oka.truck.com.okadriver.ui.home.mycar;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import oka.truck.com.okadriver.BackendTest;
import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.models.CarDriver;
import oka.truck.com.okadriver.ui.home.mycar.addcar.AddCarActivity;

import static backend.Backend.DRIVER_PASSWORD;
import static backend.Backend.DRIVER_PHONE;
import static backend.Backend.NO_SUPPLIER_PASSWORD;
import static backend.Backend.NO_SUPPLIER_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCarActivityTest extends BackendTest {

    private MyCarActivity open() {
        MyCarActivity a = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        // The screen is ready once exactly one of leave and edit is visible and the goods text is
        // visible, so nothing is read before the car arrives.
        waitUntil(() -> a.findViewById(R.id.button_leave).getVisibility() != a.findViewById(R.id.button_edit).getVisibility()
                && a.fev_goods.getVisibility() == View.VISIBLE);
        return a;
    }

    private static String text(MyCarActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AlertDialog goodsDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is an AlertDialog that is showing.
        assertTrue(d instanceof AlertDialog && d.isShowing());
        return (AlertDialog) d;
    }

    private static AlertDialog openGoods(MyCarActivity a, Dialog last) {
        a.openGoods(null);
        // The previous dialog stays the latest until a new one opens, so the wait compares by
        // identity with last.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != last);
        return goodsDialog();
    }

    /**
     * Clicks each given row of a multi-choice list with a null view; each click toggles that row's
     * tick.
     */
    private static void tick(AlertDialog d, int... rows) {
        for (int r : rows)
            d.getListView().performItemClick(null, r, r);
    }

    private static void confirm(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button click posted before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fetches the current driver's car and blocks until the car or no-car callback, returning null
     * for no car. A failure never sets done, so the wait keeps polling.
     */
    public static CarDriver driverCar() {
        CarDriver[] car = {null};
        boolean[] done = {false};
        WebServices.getDriverFullCarData(RuntimeEnvironment.getApplication(), new WebServices.OnGetCar() {
            public void onSetCar(CarDriver c) { car[0] = c; done[0] = true; }
            public void onNoCar() { done[0] = true; }
            public void onFail() {}
        });
        waitUntil(() -> done[0]);
        return car[0];
    }

    @Test
    public void supplierCarShowsItsDetailsAndCanBeLeft() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        MyCarActivity a = open();
        assertEquals("نقل متوسط - جامبو", text(a, R.id.type_txt));
        // The plate is expected exactly as shown, spaces included.
        assertEquals(" ا ب ج 1 2 3 ", text(a, R.id.num_txt));
        assertEquals("4455667", text(a, R.id.lic_txt));
        assertEquals("مواد بناء - أثاث", text(a, R.id.fev_goods));
        waitUntil(() -> ((ImageView) a.findViewById(R.id.image_car)).getDrawable() != null
                && shadowOf(((ImageView) a.findViewById(R.id.image_car)).getDrawable()).getCreatedFromResId() != R.drawable.placeholder);
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_leave).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.button_edit).getVisibility());

        Dialog before = ShadowDialog.getLatestDialog();
        ((View) a.findViewById(R.id.fev_goods).getParent()).performClick();
        // For a supplier car, tapping the goods row opens no dialog, so the latest dialog is still
        // the same object.
        assertTrue(before == ShadowDialog.getLatestDialog());

        a.findViewById(R.id.button_leave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_dialog).performClick();
        waitUntil(a::isFinishing);
        assertNull(driverCar());
        Dialog last = ShadowDialog.getLatestDialog();
        // A fresh screen with no car must open no goods dialog.
        Robolectric.buildActivity(MyCarActivity.class).setup().get().openGoods(null); // no car
        assertTrue(last == ShadowDialog.getLatestDialog());
    }

    @Test
    public void ownCarGoodsAreChosenUpToThreeAndTheCarIsEdited() {
        logIn(NO_SUPPLIER_PHONE, NO_SUPPLIER_PASSWORD);
        boolean[] added = {false};
        // Gives this driver an own car first, so the screen shows edit rather than leave.
        WebServices.addCar("12", "ابج4321", "778899", RuntimeEnvironment.getApplication(), new WebServices.OnUpdateUserInfo() {
            public void onError(String m) {}
            public void onSuccess(String m) { added[0] = true; }
            public void onFail() {}
        });
        waitUntil(() -> added[0]);
        MyCarActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.button_leave).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_edit).getVisibility());
        assertEquals("", text(a, R.id.fev_goods));

        AlertDialog d = openGoods(a, null);
        assertEquals(7, d.getListView().getCount());
        // Ticks four rows, 0, 3, 6 and 1, which is one more than allowed.
        tick(d, 0, 3, 6, 1);
        confirm(d);
        assertEquals("الحد الأقصى 3 انواع", ShadowToast.getTextOfLatestToast());
        // After the limit toast a new dialog replaces the old one with the four ticks kept.
        // Toggling 0 and 1 leaves rows 3 and 6, which are saved and shown as two goods.
        AlertDialog again = goodsDialog();
        assertNotSame(d, again);
        tick(again, 0, 1);
        confirm(again);
        waitUntil(() -> text(a, R.id.fev_goods).equals("مواد غذائية - بضائع عامة"));

        AlertDialog third = openGoods(a, again);
        assertTrue(third.getListView().isItemChecked(3) && third.getListView().isItemChecked(6));
        assertFalse(third.getListView().isItemChecked(0));
        // Unticking both remaining rows leaves no goods, so the text becomes empty.
        tick(third, 3, 6);
        confirm(third);
        waitUntil(() -> text(a, R.id.fev_goods).isEmpty());

        a.findViewById(R.id.button_edit).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddCarActivity.class.getName(), next.getComponent().getClassName());
        // Edit starts AddCarActivity with type "e".
        assertEquals("e", next.getStringExtra("type"));
    }
}
