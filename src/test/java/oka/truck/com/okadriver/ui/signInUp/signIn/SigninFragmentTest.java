/*
 * Checks the password step of sign-in for a registered phone. An empty password gives a field
 * error without a new dialog, and a wrong one gives a toast and saves no login. The right password
 * starts HomeActivity and saves a login whose token the backend accepts through
 * WebServices.validateUSer.
 */
package oka.truck.com.okadriver.ui.signInUp.signIn;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okadriver.ui.home.HomeActivity;
import oka.truck.com.okadriver.ui.signInUp.SignInUpTest;

import static backend.Backend.DRIVER_PASSWORD;
import static backend.Backend.DRIVER_PHONE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SigninFragmentTest extends SignInUpTest {

    @Test
    public void signInChecksPasswordAndSavesTheLoginThatValidates() {
        signIn(DRIVER_PHONE);
        // The latest dialog is kept so that the empty-password case can be shown to open none.
        Dialog progress = ShadowDialog.getLatestDialog();
        click(R.id.buttonsin);
        assertEquals("ادخل كلمة المرور", text(activity, R.id.error_password));
        assertSame(progress, ShadowDialog.getLatestDialog());

        type(activity, R.id.password, "wrong-password");
        click(R.id.buttonsin);
        waitForToast("فشل في تسجيل الدخول");
        // A failed login leaves no saved login, an empty stored token and no started activity.
        assertFalse(SharedPreferencesModel.checkLogin(activity));
        assertEquals("", SharedPreferencesModel.getToken(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(activity, R.id.password, DRIVER_PASSWORD);
        click(R.id.buttonsin);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPreferencesModel.checkLogin(activity));
        // A one-element array lets the anonymous callback record a result that the lambda passed
        // to waitUntil can read; onFail leaves it false.
        boolean[] valid = {false};
        WebServices.validateUSer(SharedPreferencesModel.getToken(activity), RuntimeEnvironment.getApplication(),
                new WebServices.OnCheckPhone() {
                    public void onSuccess(boolean response) {
                        valid[0] = response;
                    }

                    public void onFail() {
                    }
                }, () -> {
                });
        waitUntil(() -> valid[0]);
    }
}
