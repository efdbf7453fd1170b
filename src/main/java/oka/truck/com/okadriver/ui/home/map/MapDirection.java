/*
 * Turns coordinates into a display address at one of three levels of detail, and draws a driving
 * route between two points on a Google map. The constructor waits for the MapView's map, styles it
 * from a raw resource, fits the camera to both endpoints and then calls setDirection. setDirection
 * requests directions and draws the first leg of the first route as a polyline, clearing the map
 * first if asked. All map work happens in asynchronous callbacks, and request errors are only
 * printed.
 */
package oka.truck.com.okadriver.ui.home.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oka.truck.com.okadriver.R;

public class MapDirection {

    /**
     * zoom picks the format: "city" gives "SubAdminArea, AdminArea", "state" gives the first
     * address line with admin area, sub-admin area and country stripped out, and "address" joins
     * every address line. Any other zoom value, or any exception, returns an empty string.
     */
    public static String getCompleteAddressString(double LATITUDE, double LONGITUDE, String zoom, Context context) {
        String strAdd     = "";
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());

            // For "city" the coordinates are rounded to three decimals, for example 30.04442 to
            // 30.044. Locale.ENGLISH keeps a dot as the decimal separator so that parseDouble can
            // read the formatted text back.
            if(zoom.equals("city")){
                LATITUDE = Double.parseDouble(String.format(Locale.ENGLISH ,"%.3f",LATITUDE));
                LONGITUDE = Double.parseDouble(String.format(Locale.ENGLISH ,"%.3f",LONGITUDE));
            }

            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            // An empty list passes this check, but then get(0) throws, and the catch below turns
            // that into an empty result.
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder addressString = new StringBuilder();
                if (zoom.equals("city")) {
                    // If getAdminArea() returns null this throws, and the catch makes the result
                    // empty. A null SubAdminArea becomes the text "null", which the final
                    // replaceAll removes.
                    strAdd = returnedAddress.getSubAdminArea() + ", " + returnedAddress.getAdminArea().replaceAll("محافظة ", "");
                }if (zoom.equals("state")) {
                    // replaceAll treats each area name as a regular expression, so names that
                    // contain regex characters may not be stripped.
                    strAdd = returnedAddress.getAddressLine(0).replaceAll(", " + returnedAddress.getAdminArea(), "").replaceAll(", " + returnedAddress.getSubAdminArea(), "").replaceAll( ", " + returnedAddress.getCountryName(), "").replaceAll("محافظة", "");
                }
                else if (zoom.equals("address")) {
                    // The lines are appended with no separator between them.
                    for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                        addressString.append(returnedAddress.getAddressLine(i));
                    }
                    strAdd = addressString.toString();
                }
            }
        } catch (Exception w) {
        }
        System.out.println("strAdd: " + strAdd);
        // This drops a missing component that was concatenated as "null". For example, "null,
        // Cairo" becomes "Cairo".
        return strAdd.replaceAll("null, ","");
    }

    public static void setDirection(GoogleMap googleMap, LatLng begin, LatLng end, Context context,boolean clear) {
        //Execute Directions API request
        GoogleDirection.withServerKey("YOUR_DIRECTIONS_SERVER_KEY")
                .from(begin)
                .to(end)
                .execute(new DirectionCallback() {
                    @Override
                    public void onDirectionSuccess(Direction direction, String rawBody) {

                        if(direction.isOK()) {
                            // Only the first route and its first leg are drawn. This assumes the
                            // request has exactly one origin and one destination and no waypoints.
                            Route route = direction.getRouteList().get(0);
                            Leg leg = route.getLegList().get(0);
                            ArrayList<LatLng> directionPositionList = leg.getDirectionPoint();

                            // The line is 3 units wide, in a semi-transparent colour given in ARGB
                            // hex.
                            PolylineOptions polylineOptions = DirectionConverter.createPolyline(context, directionPositionList, 3, Color.parseColor("#b40e3b51"));
                            // Clearing happens only after a successful response, so a failed
                            // request leaves the previous drawing on the map.
                            if(clear) {
                                googleMap.clear();
                            }
                            googleMap.addPolyline(polylineOptions);

                        } else {
                            System.out.println("---------- error " + direction.getErrorMessage());
                        }
                    }

                    @Override
                    public void onDirectionFailure(Throwable t) {
                        System.out.println("----------  " + t.getLocalizedMessage());

                    }
                });
    }
    public MapDirection(LatLng begin, LatLng end, Context context, MapView mapView, boolean clear) {
        // With a null MapView nothing happens: no style, no camera move and no route.
        if (mapView != null)
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady (GoogleMap googleMap) {

                    try {
                        // Customise the styling of the base map using a JSON object defined
                        // in a raw resource file.
                        boolean success = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                        context, R.raw.map_style));

                        if (!success) {
                            Log.e("", "Style parsing failed.");
                        }
                    } catch (Resources.NotFoundException e) {
                        Log.e("", "Can't find style. Error: ", e);
                    }

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(begin);
                    builder.include(end);
                    LatLngBounds bounds = builder.build();

                    // This overload takes an explicit 400x400 size, so it works before the map
                    // view has been laid out. The padding is 400 * 0.10 = 40 pixels.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 400, 400, (int) (400 * 0.10)));

                    // The route is requested only after the camera is set, inside the same
                    // map-ready callback.
                    setDirection(googleMap,begin,end,context,clear);
                }
            });
    }
}
