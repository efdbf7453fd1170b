package oka.truck.com.okadriver.ui.home;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.function.Consumer;

import oka.truck.com.okadriver.BackendTest;
import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.CarStatue;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.services.MyService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the home screen tests: HomeActivity opened as the app opens it, backend steps through WebServices. */
public abstract class HomeBase extends BackendTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected HomeActivity home;

    protected void location(boolean gps, boolean granted) {
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        if (granted)
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected void openHome(String phone, String password) {
        logIn(phone, password);
        open();
    }

    /** HomeActivity for the driver logged in, GPS on and location granted, once the status button is bound. */
    protected void open() {
        location(true, true);
        MyService.chRun = false; // static: an earlier test's service run leaves it set
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> home.findViewById(R.id.base_button).hasOnClickListeners());
    }

    protected Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    protected static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        click(home.findViewById(id));
    }

    protected String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    protected Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    protected void started(Class<?> screen) {
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    /** Calls the app's code with a callback of the given type and waits for it: any method ends the wait, its arguments are returned. */
    protected static <T> Object[] call(Class<T> type, Consumer<T> call) {
        Object[][] args = {null};
        call.accept(type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, a) -> args[0] = a == null ? new Object[0] : a)));
        waitUntil(() -> args[0] != null);
        return args[0];
    }

    protected CarStatue status() {
        return (CarStatue) call(WebServices.OnGetCarStatus.class, l -> WebServices.getCarStatus(app, l))[0];
    }

    protected void toggleOnline() {
        call(WebServices.OnChangeStateCar.class, l -> WebServices.changeCarStatus(app, l));
    }

    /** The logged-in driver goes online and accepts the waiting request, which becomes the current trip. */
    protected void putOnTrip() {
        if (status() != CarStatue.online)
            toggleOnline();
        String id = (String) call(WebServices.OnGetMyReadyTrips.class, l -> WebServices.getMyReadyTrips(app, l))[5];
        call(WebServices.OnRejectOrAccept.class, l -> WebServices.acceptOrDeclineTrip(id, "accept", app, l));
    }

    protected void leaveCar() {
        call(WebServices.OnChangeCar.class, l -> WebServices.driverLeaveCar(app, l));
    }

    /** Arabic-Indic digits and decimal mark as Latin ones. */
    protected static String latin(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray())
            b.append(c >= '٠' && c <= '٩' ? (char) ('0' + c - '٠') : c == '٫' ? '.' : c);
        return b.toString();
    }
}
