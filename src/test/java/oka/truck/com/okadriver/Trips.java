package oka.truck.com.okadriver;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import oka.truck.com.okadriver.data.apis.WebServices;
import static org.robolectric.Shadows.shadowOf;

/** Steps the trip tests share: geocoder places, a location fix, WebServices calls, fields of the backend's state. */
public final class Trips {
    /** street, area, governorate of the seeded trips' points */
    public static final String[] DOWNTOWN = {"5 شارع طلعت حرب", "وسط البلد", "القاهرة"},
            HARAM = {"20 شارع الهرم", "الهرم", "الجيزة"}, MAADI = {"9 شارع النصر", "المعادي", "القاهرة"};
    static final Map<Long, Address> PLACES = new HashMap<>();

    static {
        put(30.0444, DOWNTOWN);
        put(29.9773, HARAM);
        put(29.9668, MAADI);
    }

    /** Geocoder answering the address put for the point's latitude (to 0.01), else none. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = PLACES.get(Math.round(lat * 100));
            return a == null ? new ArrayList<>() : Collections.singletonList(a);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static String line(String[] p) {
        return p[0] + ", " + p[1] + ", محافظة " + p[2] + ", مصر";
    }

    public static String city(String[] p) {
        return p[1] + ", " + p[2];
    }

    /** Its second address line is "B2". */
    public static void put(double lat, String[] p) {
        Address a = new Address(Locale.US);
        a.setSubAdminArea(p[1]);
        a.setAdminArea("محافظة " + p[2]);
        a.setCountryName("مصر");
        a.setAddressLine(0, line(p));
        a.setAddressLine(1, "B2");
        PLACES.put(Math.round(lat * 100), a);
    }

    /** GPS on, location permitted, the last fix at lat, lng. */
    public static void locate(Context context, double lat, double lng) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Runs WebServices.name(args..., callback) and waits for the callback, whose arguments it returns. */
    public static Object[] call(String name, Object... args) throws Exception {
        Object[][] got = {null};
        for (Method m : WebServices.class.getMethods())
            if (m.getName().equals(name)) {
                Class<?> callback = m.getParameterTypes()[args.length];
                Object[] all = Arrays.copyOf(args, args.length + 1);
                all[args.length] = Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[]{callback},
                        (proxy, method, a) -> got[0] = a == null ? new Object[0] : a);
                m.invoke(null, all);
            }
        BackendTest.waitUntil(() -> got[0] != null);
        return got[0];
    }

    /** Reads a field, after setting it when a value is given. */
    public static Object field(Object o, String name, Object... value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            if (value.length > 0)
                f.set(o, value[0]);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Object trip(backend.Backend b, String id) {
        return ((Map<?, ?>) field(b, "trips")).get(id);
    }

    /** The first seeded driver, the active one. */
    public static Object driver(backend.Backend b) {
        return ((Map<?, ?>) field(b, "drivers")).values().iterator().next();
    }

    /** Runs r with System.err muted: the app's threads print the interruptions they swallow. */
    public static void quietly(Runnable r) {
        PrintStream err = System.err;
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        try {
            r.run();
        } finally {
            System.setErr(err);
        }
    }
}
