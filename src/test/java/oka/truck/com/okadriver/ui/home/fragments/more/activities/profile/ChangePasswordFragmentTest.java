/*
 * Checks the change-password form that SignInUpActivity shows when checkBackChangePassword is set.
 * A wrong current password is refused with a toast, and so is a new password equal to the current
 * one. The login stays and no activity starts, while pressing back finishes the screen and clears
 * the flag.
 */
package oka.truck.com.okadriver.ui.home.fragments.more.activities.profile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import oka.truck.com.okadriver.BackendTest;
import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;

import static backend.Backend.*;
import static oka.truck.com.okadriver.ui.home.fragments.more.activities.profile.ProfileActivityTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChangePasswordFragmentTest extends BackendTest {

    /**
     * Fills current, new and confirmation with the new password typed twice, then presses the
     * form's button; the profile test reuses this for a successful change.
     */
    static void change(SignInUpActivity s, String old, String password) {
        type(s, R.id.password, old);
        type(s, R.id.newpassword, password);
        type(s, R.id.verify_password, password);
        s.findViewById(R.id.buttonsin).performClick();
    }

    @Test
    public void refusalsKeepTheLoginAndBackCloses() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        SignInUpActivity.checkBackChangePassword = true;
        SignInUpActivity s = Robolectric.buildActivity(SignInUpActivity.class).setup().get();
        assertTrue(s.getSupportFragmentManager().findFragmentById(R.id.content_frame_sign) instanceof ChangePasswordFragment);

        change(s, "wrongpass1", "newpass123");
        // The wrong-password refusal comes back from the backend, so its toast is awaited.
        waitUntil(() -> "كلمة المرور الحالية غير صحيحة".equals(ShadowToast.getTextOfLatestToast()));

        // Resetting the toasts lets the next checks see only what the second attempt shows.
        ShadowToast.reset();
        change(s, DRIVER_PASSWORD, DRIVER_PASSWORD);
        // Reusing the current password is refused at once with no wait and exactly one toast, and
        // no dialog is left showing.
        assertEquals("كلمة المرور مستخدمة مسبقاً", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SharedPreferencesModel.checkLogin(RuntimeEnvironment.getApplication()));
        assertNull(shadowOf(s).getNextStartedActivity());

        s.onBackPressed();
        assertTrue(s.isFinishing());
        assertFalse(SignInUpActivity.checkBackChangePassword);
    }
}
