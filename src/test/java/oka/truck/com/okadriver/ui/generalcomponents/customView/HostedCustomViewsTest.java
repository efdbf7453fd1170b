/*
 * Hosts CustomDateTimePicker, CustomSelectPlace, ListDialog and CustomTabLine in a plain
 * AppCompatActivity, adding each view they need under small integer ids. The default time zone is
 * set to UTC before each test and restored after it. The date and time pickers are driven through
 * their real dialogs, and the main looper is run after each pick. The tests cover the text each
 * pick produces, checkCorrectDate's three refusals and its accepted timestamp, the blank-address
 * error, list picking and one open tab line.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import oka.truck.com.okadriver.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom views no screen opens yet, hosted in a plain activity whose view holds their ids. */
@RunWith(RobolectricTestRunner.class)
public class HostedCustomViewsTest {
    /**
     * Captured when the instance is built, before host changes the zone, so zone() can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private AppCompatActivity a;
    private LinearLayout root;

    @Before
    public void host() {
        // Calendar.getInstance in inMinutes and the pickers both use this zone, so UTC keeps them
        // in step on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root = new LinearLayout(a);
        a.setContentView(root);
    }

    @After
    public void zone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Sets the id, adds the view to the root and returns it so calls can be chained.
     */
    private <T extends View> T add(T v, int id) {
        v.setId(id);
        root.addView(v);
        return v;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Button 1 opens the date dialog; the month is 0-based, and the looper is run so posted
     * callbacks take effect.
     */
    private void pickDate(int y, int m, int d) {
        a.findViewById(1).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickTime(int h, int m) {
        a.findViewById(3).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(h, m);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Button 1 and text 2 form the date picker, button 3 and text 4 the time picker; the texts
     * hold placeholder labels until a pick.
     */
    private CustomDateTimePicker[] pickers() {
        add(new Button(a), 1);
        add(new TextView(a), 2).setText("Pick Date");
        add(new Button(a), 3);
        add(new TextView(a), 4).setText("Pick Time");
        return new CustomDateTimePicker[]{new CustomDateTimePicker(a, 1, 2, PickerType.DATE),
                new CustomDateTimePicker(a, 3, 4, PickerType.TIME)};
    }

    @Test
    public void dateAndTimeDialogsSetTheText() {
        CustomDateTimePicker[] p = pickers();
        pickDate(2030, 2, 5);
        // The text is day-month-year with a 1-based month and no padding: 2030, month 2, day 5
        // gives "5-3-2030".
        assertEquals("5-3-2030", p[0].getText());
        // getYEAR counts from 1900, so 2030 gives 130; getMONTH stays 0-based.
        assertEquals(130, p[0].getYEAR());
        assertEquals(2, p[0].getMONTH());
        pickTime(15, 7);
        // The text is 12-hour and zero-padded while getHOUR stays 24-hour: 15:07 gives "03:07 PM",
        // noon stays "12:30 PM" and 9:05 gives "09:05 AM".
        assertEquals("03:07 PM", p[1].getText());
        assertEquals(15, p[1].getHOUR());
        pickTime(12, 30);
        assertEquals("12:30 PM", p[1].getText());
        pickTime(9, 5);
        assertEquals("09:05 AM", p[1].getText());
    }

    private void pickAt(Calendar c) {
        pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        pickTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /**
     * Seconds are set to zero because the pickers hold only minutes, so the expected string ends
     * in ":00".
     */
    private static Calendar inMinutes(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, 0);
        return c;
    }

    @Test
    public void checkCorrectDateNeedsDateTimeAndSixHours() {
        CustomDateTimePicker[] p = pickers();
        // Each refusal returns "" and shows a toast naming what is wrong: date, time or the
        // six-hour rule.
        assertEquals("", CustomDateTimePicker.checkCorrectDate(p[0], p[1], a));
        assertEquals("Place Select Date", ShadowToast.getTextOfLatestToast());
        pickDate(2030, 0, 1);
        assertEquals("", CustomDateTimePicker.checkCorrectDate(p[0], p[1], a));
        assertEquals("Place Select Time", ShadowToast.getTextOfLatestToast());

        // 358 minutes ahead is just short of 6 hours, and 362 below is just past it; the
        // two-minute margins keep the result stable while the test runs.
        pickAt(inMinutes(6 * 60 - 2));
        assertEquals("", CustomDateTimePicker.checkCorrectDate(p[0], p[1], a));
        assertEquals("The time must be set after 6 hours", ShadowToast.getTextOfLatestToast());

        // Resetting the toasts first lets the null below show that success shows no toast.
        ShadowToast.reset();
        Calendar ok = inMinutes(6 * 60 + 2);
        pickAt(ok);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(ok.getTime()),
                CustomDateTimePicker.checkCorrectDate(p[0], p[1], a));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectPlaceShowsErrorWhileAddressIsBlank() {
        EditText address = add(new EditText(a), 1);
        add(new Button(a), 2);
        TextView error = add(new TextView(a), 3);
        CustomSelectPlace place = new CustomSelectPlace(a, 1, 2, 3, 4, "حدد العنوان");
        // Blank text, spaces only included, shows the given message in the error view as soon as
        // the text changes.
        address.setText("   ");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("حدد العنوان", error.getText().toString());

        // setData stores lat, lng and address, and sets the error to INVISIBLE with empty text.
        place.setData("30.05", "31.23", "شارع التحرير");
        assertEquals("شارع التحرير", place.getAddressStr());
        assertEquals("30.05", place.getLat());
        assertEquals("31.23", place.getLng());
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertEquals("", error.getText().toString());

        address.setText("");
        // checkInputText returns false on empty text and shows the error again.
        assertFalse(place.checkInputText("حدد العنوان"));
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    /**
     * Button 1 opens the list dialog; the ListView is looked up by id inside the support
     * AlertDialog.
     */
    private ListView openList() {
        a.findViewById(1).performClick();
        idle();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.list_of);
    }

    @Test
    public void listDialogPickSetsTextAndValue() {
        add(new Button(a), 1);
        TextView text = add(new TextView(a), 2);
        List<String> goods = Arrays.asList("أثاث", "حديد", "أخشاب");
        ListDialog list = new ListDialog(root, 1, 2, a, "البضائع", goods);
        // Before any pick, isEmpty returns true and shows the given message as a toast.
        assertTrue(list.isEmpty(a, "اختر البضاعة"));
        assertEquals("اختر البضاعة", ShadowToast.getTextOfLatestToast());

        ListView view = openList();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("البضائع", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(3, view.getAdapter().getCount());
        // Cancel closes the dialog and leaves the value unset.
        dialog.findViewById(R.id.cancel_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(list.isEmpty(a, "اختر البضاعة"));

        view = openList();
        // Position 1 picks the second item; this sets both the value and the text, and closes the
        // dialog.
        view.performItemClick(null, 1, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("حديد", list.getValue());
        assertEquals("حديد", text.getText().toString());
        // Resetting the toasts first lets the null below show that isEmpty shows no toast once a
        // value is set.
        ShadowToast.reset();
        assertFalse(list.isEmpty(a, "اختر البضاعة"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabLineKeepsOneTabOpen() {
        // Tab i uses id 10i+1 for its indicator view, 10i+2 for its text and 10i+3 for its button.
        int[] clicks = {0};
        List<CustomTabLine> tabs = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            add(new View(a), 10 * i + 1);
            add(new TextView(a), 10 * i + 2);
            add(new Button(a), 10 * i + 3);
            tabs.add(new CustomTabLine(root, 10 * i + 1, 10 * i + 2, 10 * i + 3, i == 0, a, () -> clicks[0]++, tabs));
        }
        // Creating tab 0 as open already runs the action once; after two clicks the shared counter
        // is at 3.
        assertEquals(1, clicks[0]);
        assertOpen(0);
        a.findViewById(23).performClick();
        assertOpen(2);
        a.findViewById(13).performClick();
        assertOpen(1);
        assertEquals(3, clicks[0]);
    }

    /**
     * Only the open tab shows its indicator, VISIBLE rather than INVISIBLE, and uses colorAccent
     * for its text instead of colordarkops.
     */
    private void assertOpen(int open) {
        for (int i = 0; i < 3; i++) {
            assertEquals(i == open ? View.VISIBLE : View.INVISIBLE, a.findViewById(10 * i + 1).getVisibility());
            assertEquals(a.getResources().getColor(i == open ? R.color.colorAccent : R.color.colordarkops),
                    ((TextView) a.findViewById(10 * i + 2)).getCurrentTextColor());
        }
    }
}
