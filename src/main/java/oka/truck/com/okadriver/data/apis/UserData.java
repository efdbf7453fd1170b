/*
 * Keeps the signed-in user in a static field, fetched once from the web service and then handed
 * back from memory.
 */
package oka.truck.com.okadriver.data.apis;

import android.app.Activity;

import oka.truck.com.okadriver.data.models.User;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;

public class UserData {
    private static User user;

    public static void getUser(Activity activity, WebServices.OnGetUserData listener) {
        // Cleared by setUser(null). Without a connection the listener gets no callback, and a
        // failed fetch leaves the field null, so the next call retries.
        if (user == null) {
            if (Progress.checkInternetSnackbar(activity)) {
                WebServices.getUserData(activity, new WebServices.OnGetUserData() {
                    @Override
                    public void onSuccess(User userData) {
                        user = userData;
                        listener.onSuccess(user);
                    }

                    @Override
                    public void onFail() {
                        listener.onFail();
                    }
                });
            }
        } else {
            listener.onSuccess(user);
        }
    }

    public static void setUser(User user) {
        UserData.user = user;
    }
}
