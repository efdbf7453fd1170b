/*
 * Follows password recovery from start to finish. From the sign-in screen the forget link opens
 * ConfirmCodeFragment for the phone, and a resend and a wrong code are each answered with a toast.
 * The issued code opens NewPasswordFragment, where mismatched passwords give a field error and a
 * matching pair changes the password and returns to the entry screen. Logging in with the new
 * password then succeeds.
 */
package oka.truck.com.okadriver.ui.signInUp.forgetpassword;

import org.junit.Test;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okadriver.ui.signInUp.SignInUpFragment;
import oka.truck.com.okadriver.ui.signInUp.SignInUpTest;

import static backend.Backend.DRIVER_PHONE;
import static org.junit.Assert.*;

public class ForgetPasswordFlowTest extends SignInUpTest {

    @Test
    public void codeFromSignInSetsANewPasswordThatSignsIn() {
        signIn(DRIVER_PHONE);
        click(R.id.forgetpass);
        waitFor(ConfirmCodeFragment.class);
        assertEquals(DRIVER_PHONE, text(activity, R.id.phone_or_email));
        assertNotNull(backend.lastCode(DRIVER_PHONE));
        click(R.id.resendpin);
        waitForToast("تم إرسال رمز التحقق إلى رقم هاتفك");
        type(activity, R.id.code, "0000000");
        click(R.id.continue_btn);
        waitForToast("رمز التحقق غير صحيح");

        // The code is read after the resend, so it is the newest one the backend issued.
        type(activity, R.id.code, backend.lastCode(DRIVER_PHONE));
        click(R.id.continue_btn);
        waitFor(NewPasswordFragment.class);
        type(activity, R.id.password, "new-password");
        type(activity, R.id.verify_password, "new-passwort");
        click(R.id.buttonsin);
        assertEquals("ليست متطابقة!!", text(activity, R.id.verify_error_password));
        type(activity, R.id.verify_password, "new-password");
        click(R.id.buttonsin);
        waitForToast("تم تغيير كلمة المرور");
        waitFor(SignInUpFragment.class);

        logIn(DRIVER_PHONE, "new-password");
        assertTrue(SharedPreferencesModel.checkLogin(activity));
    }
}
