package oka.truck.com.okadriver.ui.generalcomponents;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.home.fragments.more.activities.AboutActivity;

import static org.junit.Assert.*;

/**
 * Opens EditDialog over AboutActivity with done::add as the callback, so the done list holds each
 * text the dialog accepts. The initial text picks the mode. Non-empty text gives an edit mode with
 * plain text input, a hint and a cancel button. Empty text gives a phone-digit input with no
 * cancel button and the title used as the error. In both modes empty input is refused and the
 * dialog stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class EditDialogTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> done = new ArrayList<>();

    private Dialog show(String title, String text) {
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        EditDialog.showDialog(host, title, text, done::add);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void editModeHintsTheFieldAndRefusesEmptyText() {
        Dialog d = show("تعديل الاسم", "سامي");
        assertEquals("تعديل الاسم", text(d, R.id.title));
        assertEquals("الاسم", ((TextInputLayout) d.findViewById(R.id.layout_input)).getHint().toString());
        assertEquals("سامي", text(d, R.id.input));
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) d.findViewById(R.id.input)).getInputType());
        ((EditText) d.findViewById(R.id.input)).setText("");
        d.findViewById(R.id.done_dialog).performClick();
        // The refusal shows an error and leaves the dialog open.
        assertEquals("ادخل الاسم", text(d, R.id.error_input));
        assertTrue(d.isShowing());
        d.findViewById(R.id.cancel_dialog).performClick();
        assertFalse(d.isShowing());
        // Cancel closes the dialog without running the callback.
        assertTrue(done.isEmpty());
    }

    @Test
    public void emptyTextModeTakesDigitsAndHasNoCancel() {
        String title = "ادخل المبلغ الذي حصلت عليه من العميل";
        Dialog d = show(title, "");
        assertEquals(InputType.TYPE_CLASS_PHONE, ((EditText) d.findViewById(R.id.input)).getInputType());
        assertEquals(View.GONE, d.findViewById(R.id.cancel_dialog).getVisibility());
        assertEquals("", ((TextInputLayout) d.findViewById(R.id.layout_input)).getHint().toString());
        d.findViewById(R.id.done_dialog).performClick();
        // In this mode the refusal error repeats the title.
        assertEquals(title, text(d, R.id.error_input));
        ((EditText) d.findViewById(R.id.input)).setText(" 300 ");
        d.findViewById(R.id.done_dialog).performClick();
        assertEquals("[300]", done.toString());
        assertFalse(d.isShowing());
    }
}
