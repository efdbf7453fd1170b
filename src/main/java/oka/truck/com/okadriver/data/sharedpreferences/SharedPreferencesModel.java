/*
 * Stores the login state, the access token and a first-start flag in one private preferences file,
 * and keeps the token in memory for fast reads.
 */
package oka.truck.com.okadriver.data.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import oka.truck.com.okadriver.data.apis.CarData;
import oka.truck.com.okadriver.data.apis.UserData;

public class SharedPreferencesModel {

    /**
     * In-memory copy of the access token. Once set, getToken no longer reads preferences, so only
     * saveDataLogin can change it.
     */
    private static String TOKEN = null;
    private static final String path = "OkaDriverDataDriver";

    public static void saveDataLogin(int loginState, String accesToken, Context context) {
        // Logging in or out clears the cached user and car first, so the next getUser or getCar
        // fetches data for the new session.
        UserData.setUser(null);
        CarData.reset();
        SharedPreferences preferences = context.getSharedPreferences(path, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("login_state", loginState);// 0: log out, 1: log in
        editor.putString("access_token", accesToken);
        TOKEN = accesToken;

        // apply writes in the background, but TOKEN was already updated above, so getToken returns
        // the new value at once.
        editor.apply();
    }

    public static boolean checkLogin(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(path, Context.MODE_PRIVATE);

        // -1 means nothing was ever saved; like OUT, it counts as not logged in.
        int loginState = preferences.getInt("login_state", -1);

        return loginState == LoginState.IN;
    }

    public static void setStart(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(path, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("start_state", 1);
        editor.apply();
    }

    public static boolean checkStart(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(path, Context.MODE_PRIVATE);

        int startState = preferences.getInt("start_state", 0);
        // Returns true until setStart has stored 1; an absent key reads as 0.
        return startState != 1;
    }

    public static String getToken(Context c) {
        if (TOKEN == null) {
            SharedPreferences preferences = c.getSharedPreferences(path, Context.MODE_PRIVATE);
            // With no saved token this caches the empty string, which is non-null, so later calls
            // return it without rereading.
            TOKEN = preferences.getString("access_token", "");
        }
        return TOKEN;
    }
}
