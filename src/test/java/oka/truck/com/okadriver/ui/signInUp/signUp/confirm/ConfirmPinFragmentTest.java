/*
 * Checks the PIN step of sign-up. Confirming ConfirmDialog sends a PIN and shows
 * ConfirmPinFragment, a wrong PIN is refused, and resending brings a new fragment and a new PIN.
 * The right PIN finishes the activity and starts CreateProfileActivity with the phone. It also
 * checks that an answer arriving after back starts nothing, and that only the last confirmed
 * dialog sends a PIN.
 */
package oka.truck.com.okadriver.ui.signInUp.signUp.confirm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;
import oka.truck.com.okadriver.ui.signInUp.SignInUpFragment;
import oka.truck.com.okadriver.ui.signInUp.SignInUpTest;
import oka.truck.com.okadriver.ui.signInUp.signUp.CreateProfileActivity;

import static backend.Backend.NEW_PHONE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ConfirmPinFragmentTest extends SignInUpTest {

    private ConfirmPinFragment pinScreen(String phone) {
        open();
        ConfirmDialog.show(phone, activity);
        answerDialog("تأكيد", R.id.yes_dialog);
        return waitFor(ConfirmPinFragment.class);
    }

    @Test
    public void pinSentOpensCreateProfileWrongPinRefusedResendSendsNew() {
        Fragment first = pinScreen(NEW_PHONE);
        assertTrue(text(activity, R.id.text_confirm).endsWith(NEW_PHONE));
        String pin = backend.lastCode(NEW_PHONE);
        // The first digit is swapped for one that cannot match, so 1234 becomes 9234 and 9234
        // becomes 0234, giving a wrong PIN of the same length.
        type(activity, R.id.txt_pin_entry, (pin.charAt(0) == '9' ? "0" : "9") + pin.substring(1));
        waitForToast("رمز التأكيد غير صحيح");
        assertFalse(activity.isFinishing());

        click(R.id.resendpin);
        // Comparing with first requires a new fragment instance, not the old one shown again.
        waitUntil(() -> shown() != first && shown() instanceof ConfirmPinFragment);
        // The PIN is read after the resend, so it is the new one.
        type(activity, R.id.txt_pin_entry, backend.lastCode(NEW_PHONE));
        waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NEW_PHONE, next.getStringExtra("phone"));
    }

    @Test
    public void anAnswerArrivingAfterBackOpensNothing() {
        pinScreen(NEW_PHONE);
        String pin = backend.lastCode(NEW_PHONE);
        synchronized (backend) { // holds the answer
            type(activity, R.id.txt_pin_entry, pin);
            // The progress dialog shows that the request is in flight before back is pressed.
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            activity.onBackPressed();
            waitUntil(() -> shown() instanceof SignInUpFragment);
        }
        // Once the lock is released the answer arrives; after the progress dialog closes, no
        // activity may have been started.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dialogUsesTheLatestShowAndCancelSendsNothing() {
        SignInUpActivity earlier = open();
        ConfirmDialog.show("01055555555", earlier);
        answerDialog("الغاء", R.id.cancel_dialog);
        open();
        ConfirmDialog.show(NEW_PHONE, activity);
        answerDialog("تأكيد", R.id.yes_dialog);
        waitFor(ConfirmPinFragment.class);
        // getPhone holds the number from the latest show, not from the cancelled one.
        assertEquals(NEW_PHONE, ConfirmDialog.getPhone());
        assertNotNull(backend.lastCode(NEW_PHONE));
        // The cancelled dialog sent no code for its number.
        assertNull(backend.lastCode("01055555555"));
        // The earlier activity never moved on to the PIN screen.
        assertFalse(earlier.getSupportFragmentManager().findFragmentById(R.id.content_frame_sign) instanceof ConfirmPinFragment);
    }
}
