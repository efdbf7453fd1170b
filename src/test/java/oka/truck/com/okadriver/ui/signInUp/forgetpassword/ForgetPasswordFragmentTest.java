/*
 * Hosts ForgetPasswordFragment by itself in SignInUpActivity and checks its phone and email tabs
 * and what sending does. host replaces content_frame_sign before each test, so find and shown act
 * on this fragment. assertConfirmCodeFor waits for ConfirmCodeFragment, then checks the username
 * and type it was given and the address it shows. A refused send must leave the same fragment in
 * place.
 */
package oka.truck.com.okadriver.ui.signInUp.forgetpassword;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import oka.truck.com.okadriver.BackendTest;
import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;

import static backend.Backend.DRIVER_EMAIL;
import static backend.Backend.DRIVER_PHONE;
import static backend.Backend.NEW_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** ForgetPasswordFragment hosted in SignInUpActivity's content_frame_sign. */
public class ForgetPasswordFragmentTest extends BackendTest {
    private SignInUpActivity a;
    private ForgetPasswordFragment f;

    @Before
    public void host() {
        a = Robolectric.buildActivity(SignInUpActivity.class).setup().get();
        f = new ForgetPasswordFragment();
        // commitNow runs the transaction at once, so f already has a view when each test starts;
        // find depends on it.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_sign, f).commitNow();
    }

    private View find(int id) {
        return f.getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((TextView) find(id)).setText(text);
    }

    private Fragment shown() {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame_sign);
    }

    private void send() {
        find(R.id.buttonconfpass).performClick();
    }

    private void assertConfirmCodeFor(String username, String type) {
        // The view check is needed because the fragment can be in the manager before its view
        // exists, and phone_or_email is read from that view.
        waitUntil(() -> shown() instanceof ConfirmCodeFragment && shown().getView() != null);
        assertEquals(username, shown().getArguments().getString("username"));
        assertEquals(type, shown().getArguments().getString("type"));
        assertEquals(username, ((TextView) shown().getView().findViewById(R.id.phone_or_email)).getText().toString());
        // A code must exist for DRIVER_PHONE in both the phone case and the email case, so a send
        // by email is expected to issue the code under the driver's phone.
        assertNotNull(backend.lastCode(DRIVER_PHONE));
    }

    /**
     * The selected tab has primary-coloured text on an accent background and the other tab the
     * reverse; the casts require plain colour backgrounds.
     */
    private void assertSelected(int on, int off) {
        int primary = a.getResources().getColor(R.color.colorPrimary), accent = a.getResources().getColor(R.color.colorAccent);
        assertEquals(primary, ((TextView) find(on)).getCurrentTextColor());
        assertEquals(accent, ((ColorDrawable) find(on).getBackground()).getColor());
        assertEquals(accent, ((TextView) find(off)).getCurrentTextColor());
        assertEquals(primary, ((ColorDrawable) find(off).getBackground()).getColor());
    }

    @Test
    public void knownPhoneGetsCodeAndConfirmCodeOpens() {
        type(R.id.phone, DRIVER_PHONE);
        send();
        assertConfirmCodeFor(DRIVER_PHONE, "phone");
    }

    @Test
    public void tabsSwitchTheFieldAndOnlyTheShownOneIsChecked() {
        // A malformed phone is typed first to show that, with the email tab on, only the email
        // field is checked.
        type(R.id.phone, "0101");
        find(R.id.tabemailSup).performClick();
        assertEquals(View.VISIBLE, find(R.id.email_layout).getVisibility());
        assertEquals(View.GONE, find(R.id.phone_layout).getVisibility());
        assertSelected(R.id.tabemailSup, R.id.tabphonevsup);
        type(R.id.email, "driver@oka");
        send();
        // This email is refused before any request: its error shows and the fragment stays.
        assertEquals(View.VISIBLE, find(R.id.error_email).getVisibility());
        assertSame(f, shown());

        find(R.id.tabphonevsup).performClick();
        assertEquals(View.GONE, find(R.id.email_layout).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.phone_layout).getVisibility());
        assertSelected(R.id.tabphonevsup, R.id.tabemailSup);
        // NEW_PHONE has no account, so the answer is a toast, no code is sent and the screen
        // stays.
        type(R.id.phone, NEW_PHONE);
        send();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("لا يوجد حساب بهذه البيانات", ShadowToast.getTextOfLatestToast());
        assertSame(f, shown());
        assertNull(backend.lastCode(NEW_PHONE));

        // The phone is reset to the malformed value before switching, so the success that follows
        // shows that the hidden phone field is not checked.
        type(R.id.phone, "0101");
        find(R.id.tabemailSup).performClick();
        type(R.id.email, DRIVER_EMAIL);
        send();
        assertConfirmCodeFor(DRIVER_EMAIL, "email");
    }
}
