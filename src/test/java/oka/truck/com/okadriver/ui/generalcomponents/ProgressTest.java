package oka.truck.com.okadriver.ui.generalcomponents;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks that Progress.show opens a progress dialog and returns true while there is a network.
 * With no active network it returns false, opens no dialog and posts a snackbar, which only
 * appears after the main looper runs. A recursive search of the view tree tells whether the
 * snackbar text is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    /**
     * Depth-first search for a TextView with exactly this text; the first match decides the result
     * through isShown, so a hidden match returns false without searching further.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return v.isShown();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text))
                return true;
        return false;
    }

    @Test
    public void showsWhenConnectedRefusesWithSnackbarWhenNot() {
        Activity activity = Robolectric.buildActivity(SignInUpActivity.class).setup().get();
        assertTrue(Progress.show(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Progress.hide();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A null active network counts as having no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(shows(activity.getWindow().getDecorView(), "لا يوجد اتصال"));
        assertFalse(Progress.show(activity));
        // The snackbar is posted to the main looper, so it only shows once pending work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity.getWindow().getDecorView(), "لا يوجد اتصال"));
        // The latest dialog is still the one hidden above, so no new progress dialog was opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
