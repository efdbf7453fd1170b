/*
 * Walks the phone entry screen of SignInUpActivity. A malformed number shows a field error and no
 * dialog, and a new number asks for confirmation, then opens ConfirmPinFragment with a code
 * issued. A registered number opens SigninFragment with the phone carried over, and the support
 * link starts SupportActivity. Back is pressed after each branch to return to the entry screen for
 * the next one.
 */
package oka.truck.com.okadriver.ui.signInUp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.home.fragments.more.activities.SupportActivity;
import oka.truck.com.okadriver.ui.signInUp.signIn.SigninFragment;
import oka.truck.com.okadriver.ui.signInUp.signUp.confirm.ConfirmPinFragment;

import static backend.Backend.DRIVER_PHONE;
import static backend.Backend.NEW_PHONE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SignInUpFragmentTest extends SignInUpTest {

    @Test
    public void phoneEntryRoutesNewAndRegisteredPhones() {
        open();
        enterPhone("0123");
        assertEquals("رقم الهاتف غير صالح", text(activity, R.id.error_phone));
        waitUntil(() -> true);
        assertNull(ShadowDialog.getLatestDialog());

        enterPhone(NEW_PHONE);
        answerDialog("تأكيد", R.id.yes_dialog);
        waitFor(ConfirmPinFragment.class);
        // A code is issued for the new number only after the dialog is confirmed.
        assertNotNull(backend.lastCode(NEW_PHONE));
        activity.onBackPressed();
        waitFor(SignInUpFragment.class);

        enterPhone(DRIVER_PHONE);
        waitFor(SigninFragment.class);
        assertEquals(DRIVER_PHONE, text(activity, R.id.phone));
        activity.onBackPressed();
        waitFor(SignInUpFragment.class);

        click(R.id.supp_txt);
        assertEquals(SupportActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
