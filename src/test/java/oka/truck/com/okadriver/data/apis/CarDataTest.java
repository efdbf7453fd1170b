/*
 * Shows which reads of the car status, the driver's car and the user are served from a cache and
 * which reach the in-process backend. The backend is changed through the HomeBase helpers, and
 * each assertion then shows whether the cached value follows that change. A status stays cached
 * until resetStatue, setStatue or a new login, except onTrip, which follows the backend at once.
 * The car survives resetStatue and is dropped only by CarData.reset. The user is refreshed only by
 * logging in again.
 */
package oka.truck.com.okadriver.data.apis;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import oka.truck.com.okadriver.data.models.CarDriver;
import oka.truck.com.okadriver.data.models.User;
import oka.truck.com.okadriver.ui.home.HomeBase;

import static backend.Backend.*;
import static org.junit.Assert.*;

public class CarDataTest extends HomeBase {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private CarStatue cached() {
        return (CarStatue) call(CarData.OnGetCarStatus.class, l -> CarData.getStatue(app, l))[0];
    }

    private CarDriver car() {
        Object[] car = call(WebServices.OnGetCar.class, l -> CarData.getCar(activity, l));
        // An empty result becomes null; this is the case after CarData.reset once the driver has
        // left the car.
        return car.length == 0 ? null : (CarDriver) car[0];
    }

    private String userName() {
        return ((User) call(WebServices.OnGetUserData.class, l -> UserData.getUser(activity, l))[0]).getName();
    }

    @Test
    public void statusIsCachedExceptOnTripUntilResetOrLogin() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        assertEquals(CarStatue.offline, cached());
        // The backend is now online, but the cached offline value is still returned.
        toggleOnline();
        assertEquals(CarStatue.offline, cached());
        CarData.resetStatue();
        assertEquals(CarStatue.online, cached());
        // setStatue writes the cache directly, so offline is returned without asking the backend.
        CarData.setStatue(false);
        assertEquals(CarStatue.offline, cached());
        putOnTrip();
        // Logging in again drops the cached status, so the backend's onTrip is read.
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        assertEquals(CarStatue.onTrip, cached());
        // No reset comes before this read, yet the cancelled trip shows as online, so onTrip is
        // never held in the cache.
        backend.cancel(WAITING_TRIP_ID);
        assertEquals(CarStatue.online, cached());
    }

    @Test
    public void carAndUserAreCachedUntilResetOrLogin() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        CarDriver car = car();
        assertEquals("جامبو", car.getModel());
        leaveCar();
        CarData.resetStatue();
        // resetStatue does not clear the car: the very same instance comes back even though the
        // backend has no car for the driver.
        assertSame(car, car());
        CarData.reset();
        assertNull(car());
        assertEquals("محمد أحمد علي", userName());
        // The backend now holds the new name, but the cached user keeps the old one until the
        // login below.
        call(WebServices.OnUpdateUserInfo.class, l -> WebServices.updateUserInfo("محمد علي", "", "القاهرة", app, l));
        assertEquals("محمد أحمد علي", userName());
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        assertEquals("محمد علي", userName());
    }
}
