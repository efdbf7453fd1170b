/*
 * Runs as a started service whose background thread polls every five seconds while a token is
 * stored. When the screen flag is off and both the network and location are available, it asks
 * CarData for the car status. If the car is online, it sends the position and checks for a waiting
 * trip to open in RequestActivity. If the car is onTrip, it only sends the position. START_STICKY
 * asks the system to restart the service if it is killed.
 */
package oka.truck.com.okadriver.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import oka.truck.com.okadriver.data.apis.CarData;
import oka.truck.com.okadriver.data.apis.CarStatue;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;
import oka.truck.com.okadriver.ui.generalcomponents.RequestActivity;
import oka.truck.com.okadriver.ui.home.HomeActivity;

public class MyService extends Service {
    /**
     * Set to true on every loop pass, so it shows the polling thread has run at least once;
     * nothing here sets it back to false.
     */
    public static boolean chRun = false;
    /**
     * While this is true, each pass skips all status checks and location updates.
     */
    public static boolean chScreanOn = false;
    /**
     * Last coordinates sent, as text; both start empty, so the first fix always differs and is
     * sent.
     */
    String lat = "", log = "";
    LocationManager locationManager;

    public IBinder onBind(Intent arg0) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Assigned before the thread starts, because checkLocationPermission reads it on that
        // thread.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        new Thread() {
            public void run() {
                while (true) {
                    chRun = true;
                    try {
                        // The wait comes before the checks, so the first status request happens
                        // about five seconds after start; an interrupt only prints, and the loop
                        // continues.
                        sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // An empty token, as read when none was saved, stops all work for that pass.
                    if (!SharedPreferencesModel.getToken(MyService.this).isEmpty()) {
                        if (!chScreanOn)
                            if (Progress.checkInternet(MyService.this))
                                if (checkLocationPermission())
                                    CarData.getStatue(MyService.this, new CarData.OnGetCarStatus() {
                                        @Override
                                        public void onSetStatus(CarStatue statue) {
                                            // Only online asks for new trips; onTrip reports the
                                            // position without offering requests, and offline,
                                            // noCar or a failed lookup do nothing.
                                            if (statue == CarStatue.online) {
                                                sendPoint();
                                                openRequst();
                                            } else if (statue == CarStatue.onTrip) {
                                                sendPoint();
                                            }
                                        }

                                        @Override
                                        public void onFail() {

                                        }
                                    });
                    }
                }
            }
        }.

                start();

        return START_STICKY;
    }

    /**
     * Requires the GPS provider to be on and then either fine or coarse location permission; with
     * GPS off it returns false even when permission is granted.
     */
    boolean checkLocationPermission() {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        }
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    void openRequst() {
        WebServices.getMyReadyTrips(this, new WebServices.OnGetMyReadyTrips() {
            @Override
            public void onSetMyReadyTrips(String point1X, String point1Y, String point2X, String point2Y, String cost, String tripId) {
                Intent intent = new Intent(getApplicationContext(), RequestActivity.class);
                intent.putExtra("upload_point_x", point1X);
                intent.putExtra("upload_point_y", point1Y);
                intent.putExtra("download_point_x", point2X);
                intent.putExtra("download_point_y", point2Y);
                intent.putExtra("trip_id", tripId);
                intent.putExtra("cost", cost);
                // NEW_TASK is needed because a Service is not an Activity context. When
                // HomeActivity is not active, the task is also cleared, kept out of recents and
                // shown without animation.
                if (HomeActivity.active)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                else
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onFail() {
            }
        });
    }

    void sendPoint() {
        if (!checkLocationPermission()) return;

        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Uses the last known location from the fused provider rather than requesting a fresh fix,
        // so the result can be null when none is known.
        final Task location = mFusedLocationClient.getLastLocation();
        location.addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(@NonNull Task task) {
                if (task.isSuccessful())
                    try {
                        Location l = (Location) task.getResult();
                        if (l != null) {
                            String ll = "" + l.getLatitude();
                            String lg = "" + l.getLongitude();
                            // Sends only when the latitude or longitude text has changed; two
                            // fixes both reading 10.5 and 20.25 send once, while a change in
                            // either value sends again.
                            if (!(log.equals(lg) && lat.equals(ll))) {
                                log = lg;
                                lat = ll;
                                System.out.println(log);
                                System.out.println(lat);
                                WebServices.sendPoint(lat, log, MyService.this);
                            }
                        }
                    } catch (NullPointerException e) {
                    }
            }
        });
    }
}
