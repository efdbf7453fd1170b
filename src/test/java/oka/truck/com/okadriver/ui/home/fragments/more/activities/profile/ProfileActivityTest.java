/*
 * Checks the profile screen and holds the text, type and click helpers that the other screen tests
 * import statically. The main test reads the profile fields and renames the driver through the
 * edit dialog. It then uploads a camera photo and compares the bytes served back, changes the
 * password through SignInUpActivity and logs in with the new one. Two other tests cover a photo
 * result that arrives before the profile has loaded, and the gallery path, which starts only after
 * read-storage permission is granted.
 */
package oka.truck.com.okadriver.ui.home.fragments.more.activities.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import oka.truck.com.okadriver.BackendTest;
import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.UserData;
import oka.truck.com.okadriver.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static backend.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends BackendTest {

    /**
     * Returns a TextView's current text as a String; the cast fails if the id is not a TextView.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets an EditText's text directly, with no key events.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view showing this text that has a click handler (android:onClick in the layouts). */
    public static void click(Activity a, String text) {
        // The search starts at the window's decor view, so it covers the activity's whole layout
        // but not dialogs, which have their own windows.
        View v = find(a.getWindow().getDecorView(), text);
        // The text doubles as the failure message, so a missing button names itself.
        assertNotNull(text, v);
        v.performClick();
    }

    /**
     * Depth-first search in child order. It returns the first TextView, including buttons, whose
     * text equals the given text exactly and which has a click listener, else null. A plain label
     * with the same words is skipped.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.hasOnClickListeners())
            return v;
        // For a view that is not a group the loop condition fails at once, so leaves end the
        // recursion.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private ProfileActivity openProfile() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The user loads asynchronously, and the tests use userData only after it is set.
        waitUntil(() -> a.userData != null);
        return a;
    }

    /** Runs the picker's answer, waits for the reloaded profile's picture and returns what the backend serves. */
    private static byte[] uploaded(ProfileActivity a, Runnable answer) throws Exception {
        // The wait below ends as soon as the picture field is non-empty, so it relies on the field
        // being empty before the answer runs.
        answer.run();
        waitUntil(() -> !a.userData.getProfile_picture().isEmpty());
        assertEquals("تم تحديث الصورة", ShadowToast.getTextOfLatestToast());
        // Downloads the picture from the URL in the reloaded profile; readAllBytes needs Java 9 or
        // later.
        try (InputStream in = new URL(a.userData.getProfile_picture()).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void profileJob() throws Exception {
        ProfileActivity a = openProfile();
        int[] ids = {R.id.profile_name, R.id.profile_email, R.id.profile_phone, R.id.user_address, R.id.user_city, R.id.user_natid};
        // Expected values line up by index with ids.
        String[] shown = {"محمد أحمد علي", DRIVER_EMAIL, DRIVER_PHONE, "15 شارع عباس العقاد", "القاهرة", DRIVER_NAT_ID};
        for (int i = 0; i < ids.length; i++)
            assertEquals(shown[i], text(a, ids[i]));

        ((View) a.findViewById(R.id.profile_name).getParent()).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText input = edit.findViewById(R.id.input);
        assertEquals("محمد أحمد علي", input.getText().toString());
        // A blank name must leave the edit dialog open after done; only a real name closes it and
        // updates the screen.
        input.setText(" ");
        edit.findViewById(R.id.done_dialog).performClick();
        assertTrue(edit.isShowing());
        input.setText("محمود حسن");
        edit.findViewById(R.id.done_dialog).performClick();
        waitUntil(() -> text(a, R.id.profile_name).equals("محمود حسن"));

        // Registers an activity for ACTION_IMAGE_CAPTURE so the package manager resolves the
        // camera intent and the screen can start it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        a.findViewById(R.id.image_prof).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The served bytes must equal what getFileDataFromDrawable makes of the same 8 by 8
        // bitmap, which is returned as the "data" extra of a RESULT_OK result.
        assertArrayEquals(a.getFileDataFromDrawable(photo), uploaded(a, () -> shadowOf(a).receiveResult(
                capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo))));

        click(a, "تغيير كلمة المرور");
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(SignInUpActivity.class.getName(), open.getComponent().getClassName());
        SignInUpActivity s = Robolectric.buildActivity(SignInUpActivity.class, open).setup().get();
        // The support link is hidden when sign-in is opened for a password change.
        assertEquals(View.GONE, s.findViewById(R.id.supp_txt).getVisibility());
        ChangePasswordFragmentTest.change(s, DRIVER_PASSWORD, "newpass123");
        // The change completes asynchronously, so its end is seen through the activity it starts.
        waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(s).getNextStartedActivity();
        assertEquals(SignInUpActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(SharedPreferencesModel.checkLogin(s));
        assertFalse(SignInUpActivity.checkBackChangePassword);
        // Logging in with the new password then succeeds, so the backend stored it.
        logIn(DRIVER_PHONE, "newpass123");
        assertTrue(SharedPreferencesModel.checkLogin(s));
    }

    @Test
    public void aPhotoBeforeTheProfileHasLoadedFailsVisibly() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        UserData.setUser(null);
        synchronized (backend) { // holds the profile
            ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
            // The capture result is delivered directly while the profile is still unloaded; the
            // screen must close its dialog and show the Failed toast.
            a.onActivityResult(ProfileActivity.REQUEST_IMAGE_CAPTURE, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void galleryOnlyAfterStoragePermission() throws Exception {
        ProfileActivity a = openProfile();
        a.findViewById(R.id.image_prof).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_gallary).performClick();
        // Android sends a permission request as an activity started for result, so its request
        // code is photoPermission.
        assertEquals(ProfileActivity.photoPermission, shadowOf(a).getNextStartedActivityForResult().requestCode);
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked);
        // After a denial nothing further may start.
        a.onRequestPermissionsResult(ProfileActivity.photoPermission, asked, new int[]{PERMISSION_DENIED});
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // The app is granted the permission as well as being told GRANTED, so the reported result
        // and the app's permission state agree.
        shadowOf(a.getApplication()).grantPermissions(asked);
        a.onRequestPermissionsResult(ProfileActivity.photoPermission, asked, new int[]{PERMISSION_GRANTED});
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The picker is a chooser that wraps a GET_CONTENT intent.
        Intent chooser = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The content resolver maps this URI to a PNG's bytes so the screen can read the picked
        // image.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Here only a non-empty download is required, whereas the camera case compares exact
        // bytes.
        assertTrue(uploaded(a, () -> shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(uri))).length > 0);
    }
}
