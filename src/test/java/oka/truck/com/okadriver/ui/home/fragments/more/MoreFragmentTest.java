/*
 * Drives the home screen's More tab against the test backend. A logged-in driver with an uploaded
 * picture sees their name and photo there, each button starts its screen, share offers the store
 * link, and log-out clears the stored session and returns to sign-in. The tab is first opened with
 * the cached user cleared and the backend held, then left. The user is fetched and the tab
 * reopened, so the name and picture checks run on the second visit.
 */
package oka.truck.com.okadriver.ui.home.fragments.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.*;
import oka.truck.com.okadriver.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okadriver.ui.home.HomeBase;
import oka.truck.com.okadriver.ui.home.fragments.more.activities.*;
import oka.truck.com.okadriver.ui.home.fragments.more.activities.profile.ProfileActivity;
import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;

import static backend.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MoreFragmentTest extends HomeBase {

    @Test
    public void moreTabShowsTheDriverAndOpensItsScreens() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7 by 5 PNG is uploaded as the driver's picture, so the tab later has a real image to
        // load instead of the placeholder.
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        call(WebServices.OnUpdateUserInfo.class, l -> WebServices.uploadImage(DRIVER_NAT_ID, png.toByteArray(), app, l));
        open();
        // Clearing the cached user means the first visit cannot show a name from memory.
        UserData.setUser(null);
        synchronized (backend) { // holds the user until the tab is left
            click(R.id.open_More);
            click(R.id.open_Home);
        }
        // Fetches the user through UserData before the tab is opened again.
        call(WebServices.OnGetUserData.class, l -> UserData.getUser(home, l));
        click(R.id.open_More);
        waitUntil(() -> shown() instanceof MoreFragment && !text(R.id.more_user_name).isEmpty());
        assertEquals("محمد أحمد علي", text(R.id.more_user_name));
        ImageView picture = home.findViewById(R.id.image_prof);
        // The picture counts as loaded only once it is a bitmap that was not created from the
        // placeholder resource.
        waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.placeholder);
        click(R.id.button_profile);
        started(ProfileActivity.class);
        click(R.id.button_suooprt);
        started(SupportActivity.class);
        click(R.id.button_about);
        started(AboutActivity.class);

        click(R.id.button_share);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, and that intent's text extra must be the store link.
        assertEquals(STORE_URL, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.button_log_out);
        // The log-out button alone only opens a confirmation dialog, so the login stays until its
        // yes button is clicked.
        assertTrue(SharedPreferencesModel.checkLogin(app));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes_dialog));
        assertFalse(SharedPreferencesModel.checkLogin(app));
        assertEquals("", SharedPreferencesModel.getToken(app));
        Intent signIn = next();
        assertEquals(SignInUpActivity.class.getName(), signIn.getComponent().getClassName());
        // With CLEAR_TASK the sign-in screen replaces the existing task rather than stacking on
        // the home screen.
        assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
