package oka.truck.com.okadriver;

import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.Backend;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.sharedpreferences.LoginState;
import oka.truck.com.okadriver.data.sharedpreferences.SharedPreferencesModel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the backend stand-in, started in-process on the
 * port that R.string.base_url names, fresh for every test and logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        backend = Backend.start(Uri.parse(url).getPort());
        SharedPreferencesModel.saveDataLogin(LoginState.OUT, "", RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive from background threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as the app does, through WebServices.logIn, and waits until the login is saved. */
    protected void logIn(String phone, String password) {
        boolean[] done = {false};
        WebServices.logIn(phone, password, RuntimeEnvironment.getApplication(), new WebServices.OnLogIn() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFail() {
                done[0] = true;
            }
        }, () -> done[0] = true);
        waitUntil(() -> done[0]);
    }
}
