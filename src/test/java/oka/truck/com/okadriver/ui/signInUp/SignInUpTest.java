/*
 * Shared steps for the sign-in and sign-up tests. open starts SignInUpActivity and stores it in
 * activity, which every instance helper acts on, so open must be called before them. shown reads
 * the fragment in content_frame_sign, and waitFor waits until that fragment is of the given class.
 * The static helpers take any activity, so tests of other screens can use them too.
 */
package oka.truck.com.okadriver.ui.signInUp;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import oka.truck.com.okadriver.BackendTest;
import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.signInUp.signIn.SigninFragment;

import static org.junit.Assert.assertEquals;

/** Steps shared by the sign-in/up tests, whose screens SignInUpActivity hosts. */
public abstract class SignInUpTest extends BackendTest {
    protected SignInUpActivity activity;

    protected SignInUpActivity open() {
        // This static state outlives any one activity, so it is reset before each start to keep a
        // value set in one test from reaching the next.
        SignInUpActivity.checkBackChangePassword = false;
        return activity = Robolectric.buildActivity(SignInUpActivity.class).setup().get();
    }

    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame_sign);
    }

    protected <T> T waitFor(Class<T> screen) {
        waitUntil(() -> screen.isInstance(shown()));
        // shown is read again after the wait and returned as the class that was just checked.
        return screen.cast(shown());
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the button of the CustomDialog shown last, checking its label. */
    public static void answerDialog(String label, int button) {
        // All three conditions are needed: a dialog must exist, be showing and contain the button;
        // otherwise the findViewById calls below could return null.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(button) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(label, ((TextView) dialog.findViewById(button)).getText().toString());
        dialog.findViewById(button).performClick();
    }

    /**
     * The phone is typed into the field first and then submitted with buttonsup.
     */
    protected void enterPhone(String phone) {
        type(activity, R.id.phone, phone);
        click(R.id.buttonsup);
    }

    protected SigninFragment signIn(String phone) {
        open();
        enterPhone(phone);
        return waitFor(SigninFragment.class);
    }
}
