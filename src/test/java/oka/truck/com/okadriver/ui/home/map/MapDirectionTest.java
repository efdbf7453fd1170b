/*
 * Checks the "city", "state" and "address" forms that getCompleteAddressString builds from
 * geocoder results served by the Trips.Places shadow. The longitude is fixed and the latitude
 * picks the entry.
 */
package oka.truck.com.okadriver.ui.home.map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import oka.truck.com.okadriver.Trips;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Trips.Places.class)
public class MapDirectionTest {

    private static String at(double lat, String zoom) {
        return MapDirection.getCompleteAddressString(lat, 31.2357, zoom, Trips.app());
    }

    @Test
    public void cityStateAndAddressFormsOfTheGeocodersAddress() {
        // The entry at latitude 25.0 has a null second element, and its city form must be the
        // third element alone.
        Trips.put(25.0, new String[]{"1 شارع النيل", null, "الجيزة"});
        assertEquals("وسط البلد, القاهرة", at(30.04437, "city"));
        assertEquals("5 شارع طلعت حرب", at(30.0444, "state"));
        assertEquals(Trips.line(Trips.DOWNTOWN) + "B2", at(30.0444, "address"));
        assertEquals("الجيزة", at(25.0, "city"));
        // A latitude with no entry gives an empty string.
        assertEquals("", at(10.0, "city"));
    }
}
