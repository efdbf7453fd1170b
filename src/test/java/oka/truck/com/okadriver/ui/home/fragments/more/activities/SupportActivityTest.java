/*
 * Checks the support form in two states. Signed in, name, phone and email are filled from the
 * profile, and the contact buttons start dial and WhatsApp intents. A sent message reaches the
 * backend, which answers with a numbered acknowledgement dialog whose yes button finishes the
 * screen. Signed out, the screen is reached from sign-in's support link. There the form validates
 * its fields top to bottom, shows one error at a time, and sends only when all four hold real
 * text.
 */
package oka.truck.com.okadriver.ui.home.fragments.more.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import oka.truck.com.okadriver.BackendTest;
import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;

import static backend.Backend.*;
import static oka.truck.com.okadriver.ui.home.fragments.more.activities.profile.ProfileActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SupportActivityTest extends BackendTest {

    /**
     * Clicks a button by its visible text and checks the action and data URI of the intent it
     * started.
     */
    private void opens(SupportActivity a, String button, String action, String uri) {
        click(a, button);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(action, i.getAction());
        assertEquals(uri, i.getDataString());
    }

    /** The acknowledgement dialog shows the backend's reply for the first message kept. */
    private boolean acknowledged() {
        // The latest dialog can be null before any dialog exists, so both it and its text view are
        // null-checked. As a waitUntil condition it must return false rather than throw.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView text = d == null ? null : d.findViewById(R.id.text_dialog);
        return text != null && d.isShowing() && text.getText().toString().equals("تم استلام رسالتك رقم 1 وسيتم التواصل معك قريباً");
    }

    @Test
    public void supportJob() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        SupportActivity a = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // The fields fill in after the profile arrives, so the test waits for the name before
        // reading them.
        waitUntil(() -> !text(a, R.id.fullname).isEmpty());
        String[] sent = {"محمد أحمد علي", DRIVER_PHONE, DRIVER_EMAIL, "السيارة لا تظهر في التطبيق"};
        // The three fields are compared as one concatenated string; sent holds the same values in
        // the order the backend stores them.
        assertEquals(sent[0] + sent[1] + sent[2], text(a, R.id.fullname) + text(a, R.id.phone) + text(a, R.id.email));
        opens(a, "اتصال: 0200000001", Intent.ACTION_DIAL, "tel:0200000001");
        opens(a, "اتصال: 0200000009", Intent.ACTION_DIAL, "tel:0200000009");
        opens(a, "واتساب", Intent.ACTION_VIEW, "https://api.whatsapp.com/send?phone=201000000000");

        type(a, R.id.msg, sent[3]);
        click(a, "إرسال");
        waitUntil(this::acknowledged);
        // The backend keeps each message as name, phone, email and text, so its first entry must
        // equal sent.
        assertArrayEquals(sent, backend.supportMessages().get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_dialog).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void signedOutChecksFullNamePhoneEmailThenMessageThenSends() {
        // With the flag false, sign-in opens without the change-password form, and its support
        // link can be clicked.
        SignInUpActivity.checkBackChangePassword = false;
        SignInUpActivity s = Robolectric.buildActivity(SignInUpActivity.class).setup().get();
        s.findViewById(R.id.supp_txt).performClick();
        SupportActivity a = Robolectric.buildActivity(SupportActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        int[][] fields = {{R.id.fullname, R.id.error_fullname}, {R.id.phone, R.id.error_phone},
                {R.id.email, R.id.error_email}, {R.id.msg, R.id.error_msg}};
        String[] errors = {"إدخل اسمك بالكامل", "إدخل رقم هاتفك", "إدخل بريدك الإلكتروني", "ادخل رسالتك"};
        String[] valid = {"سامي كمال حسن", "01055555555", "sami@mail.com", "نسيت كلمة المرور ورقمي تغير"};
        // Each pass clicks send while fields f onward are still invalid. Only field f's error is
        // visible and the later ones stay invisible; then field f gets a value. Example: at f = 1
        // the name is already set, so error_phone shows while the email and message errors stay
        // hidden.
        for (int f = 0; f < 4; f++) {
            click(a, "إرسال");
            for (int g = f; g < 4; g++)
                assertEquals(g == f ? View.VISIBLE : View.INVISIBLE, a.findViewById(fields[g][1]).getVisibility());
            assertEquals(errors[f], text(a, fields[f][1]));
            // The message gets a single space instead of text, so the next send checks that
            // whitespace alone is refused.
            type(a, fields[f][0], f < 3 ? valid[f] : " ");
        }
        click(a, "إرسال");
        // A whitespace-only message keeps its error showing, opens no dialog and stores nothing.
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_msg).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(backend.supportMessages().isEmpty());

        type(a, R.id.msg, valid[3]);
        click(a, "إرسال");
        // Waits for both the stored message and the dialog, since either can appear first.
        waitUntil(() -> !backend.supportMessages().isEmpty() && acknowledged());
        assertArrayEquals(valid, backend.supportMessages().get(0));
    }
}
