/*
 * Checks that saving a login state writes the flag and the token to the "OkaDriverDataDriver"
 * preferences, where checkLogin and getToken read them. It also checks that saving drops
 * UserData's cached user. The network is switched off so that UserData.getUser can only answer
 * from its cache, which shows whether a user is still cached.
 */
package oka.truck.com.okadriver.data.sharedpreferences;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oka.truck.com.okadriver.data.apis.UserData;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.models.User;
import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesModelTest {

    @Test
    public void savingALoginStoresItAndDropsTheCachedUser() {
        Activity c = Robolectric.buildActivity(SignInUpActivity.class).setup().get();
        // A new Robolectric run starts with empty preferences, so no login is stored yet.
        assertFalse(SharedPreferencesModel.checkLogin(c));
        // offline, UserData answers only from its cache
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        User[] got = {null};
        WebServices.OnGetUserData listener = new WebServices.OnGetUserData() {
            public void onSuccess(User user) {
                got[0] = user;
            }

            public void onFail() {
            }
        };
        // This user is put in the cache only so the next save can be seen to drop it.
        UserData.setUser(new User("سائق سابق", "", "", "", "", "", ""));
        SharedPreferencesModel.saveDataLogin(LoginState.IN, "t1", c);
        assertTrue(SharedPreferencesModel.checkLogin(c));
        assertEquals("t1", c.getSharedPreferences("OkaDriverDataDriver", Context.MODE_PRIVATE).getString("access_token", null));
        UserData.getUser(c, listener);
        // Offline and with an empty cache, onSuccess is never reached, so the slot stays null.
        assertNull(got[0]);
        // Logging out stores an empty token, and getToken then returns "".
        SharedPreferencesModel.saveDataLogin(LoginState.OUT, "", c);
        assertFalse(SharedPreferencesModel.checkLogin(c));
        assertEquals("", SharedPreferencesModel.getToken(c));
    }
}
