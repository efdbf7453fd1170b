/*
 * Shows the driver's active trip. Once the trip is fetched, it fills in the cost and contact
 * fields, resolves the pickup and drop-off addresses on a worker thread, starts the map and loads
 * the trip status from the server. The status picks a label and a step for the progress view.
 * Dragging the slider to its end asks the server to advance the status, then reloads it. At status
 * 9 the payment flow opens, and a successful payment resets the car status and closes the screen.
 * The trip field stays null until the first fetch succeeds.
 */
package oka.truck.com.okadriver.ui.home.currenttrip;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.CarData;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.models.Trip;
import oka.truck.com.okadriver.ui.generalcomponents.CustomDialog;
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;
import oka.truck.com.okadriver.ui.generalcomponents.customView.CustomAppBar;
import oka.truck.com.okadriver.ui.generalcomponents.customView.TripStatueView;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextName;
import oka.truck.com.okadriver.ui.home.fragments.more.activities.SupportActivity;
import oka.truck.com.okadriver.ui.home.map.MapDirection;

public class CurrentActivity extends AppCompatActivity implements OnMapReadyCallback
{
    private GoogleMap mMap;
    MapView mapView;
    ImageTouchSlider slider;
    /**
     * Set from the getMyTrip callback and null until then, so loadStatue, onMapReady and the call
     * buttons only work after that fetch has succeeded.
     */
    Trip trip;
    TripStatueView tripStatueView;
    TextView trip_statue, good, money_all, trip_download_city, s_name, trip_money,
            trip_download_address, trip_upload_city, trip_upload_address, r_name, text_alarm;
    CardView card_trip_detials;
    ProgressBar progress_statue;
    AlertDialog payDialog;
    /**
     * The cost split: costAll is the full amount, costOka is the full amount divided by the trip's
     * driver value, and costTrip is what remains. All three are shown on screen and again in the
     * pay dialog.
     */
    double costAll;
    double costTrip;
    double costOka;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current);
        new CustomAppBar(this, R.string.currant_trip);
        // The manager must be set before anything calls checkLocationPermission, which both the
        // slider handler and onMapReady do.
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A single dialog instance is created here and reused by setCost(). setCost(String)
        // dismisses it after a successful payment.
        payDialog = new AlertDialog.Builder(CurrentActivity.this).create();
        money_all = findViewById(R.id.money_all);
        good = findViewById(R.id.good);
        trip_money = findViewById(R.id.trip_money);
        trip_upload_city = findViewById(R.id.trip_upload_city);
        trip_upload_address = findViewById(R.id.trip_upload_address);
        trip_download_city = findViewById(R.id.trip_download_city);
        trip_download_address = findViewById(R.id.trip_download_address);
        s_name = findViewById(R.id.s_name);
        r_name = findViewById(R.id.r_name);
        card_trip_detials = findViewById(R.id.card_trip_detials);
        progress_statue = findViewById(R.id.progress_statue);
        text_alarm = findViewById(R.id.text_alarm);
        trip_statue = findViewById(R.id.trip_statue);
        // The details card stays hidden until status 2 or the details button shows it.
        card_trip_detials.setVisibility(View.GONE);
        tripStatueView = new TripStatueView(this);
        slider = findViewById(R.id.slider);
        // The slider stays invisible until loadStatue reports a status below 9, so the driver
        // cannot request a change before the current status is known.
        slider.setVisibility(View.INVISIBLE);
        slider.setOnImageSliderChangedListener(new ImageTouchSlider.OnImageSliderChangedListener() {
            @Override
            public void onChanged() {
                try {
                    // Hiding the slider while the request runs keeps the driver from sending a
                    // second change before the first one answers.
                    slider.setVisibility(View.INVISIBLE);
                    progress_statue.setVisibility(View.VISIBLE);
                    // The request is sent only with a connection, GPS on and location permission
                    // granted. checkLocationPermission may itself open the GPS dialog or the
                    // permission prompt, and in that case the slider comes back for another try.
                    if (Progress.checkInternetSnackbar(CurrentActivity.this) && checkLocationPermission()) {
                        WebServices.chengestatue(trip.getId(), CurrentActivity.this,
                                new WebServices.OnUpdateUserInfo() {
                                    @Override
                                    public void onError(String msg) {
                                        // A canceled trip closes the screen. Other error messages
                                        // bring the slider back, so the change can be retried.
                                        if (msg.equals("trip_canceled")) {
                                            Toast.makeText(CurrentActivity.this,
                                                    "تم الغاء الرحلة من العميل", Toast.LENGTH_LONG).show();
                                            finish();
                                        } else {
                                            progress_statue.setVisibility(View.GONE);
                                            slider.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(String msg) {
                                        // On success the status is reloaded, so the label and step
                                        // follow the server rather than a local guess. The slider
                                        // stays hidden until loadStatue shows it below status 9.
                                        loadStatue();
                                        slider.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onFail() {
                                        progress_statue.setVisibility(View.GONE);
                                        slider.setVisibility(View.VISIBLE);
                                    }
                                });
                    } else {
                        progress_statue.setVisibility(View.GONE);
                        slider.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignore) {
                }
            }
        });
        mapView = findViewById(R.id.mapView_details);
        // Without a connection the trip is never fetched, so trip stays null and neither the map
        // nor the status is loaded. Only the progress bar is hidden.
        if (!Progress.checkInternetSnackbar(this)) {
            progress_statue.setVisibility(View.GONE);
        } else {
            WebServices.getMyTrip(this, new WebServices.OnGetTrip() {
                @SuppressLint({"SetTextI18n", "DefaultLocale"})
                @Override
                public void onSuccess(final Trip trip) {
                    // The parameter shadows the field, so it is stored first. Later callbacks such
                    // as loadStatue and onMapReady read the field.
                    CurrentActivity.this.trip = trip;
                    // The address lookups run on a worker thread, and their results are posted
                    // back with runOnUiThread, since views may only be changed on the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            final String upload_city = trip.getUpload(CurrentActivity.this);
                            final String upload_address = MapDirection
                                    .getCompleteAddressString(CurrentActivity.this.trip.getLatUpload()
                                            , CurrentActivity.this.trip.getLngUpload(), "state"
                                            , CurrentActivity.this);

                            final String download_city = trip.getDownload(CurrentActivity.this);
                            final String download_address = MapDirection
                                    .getCompleteAddressString(CurrentActivity.this.trip.getLatDownload()
                                            , CurrentActivity.this.trip.getLngDownload(), "state"
                                            , CurrentActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    trip_upload_city.setText(upload_city);
                                    trip_upload_address.setText(upload_address);
                                    trip_download_city.setText(download_city);
                                    trip_download_address.setText(download_address);
                                }
                            });
                        }
                    }.start();
                    // Both the amount and the driver value must parse as numbers. Example: an
                    // amount of "300" with a driver value of "3" gives costOka 100.00 and costTrip
                    // 200.00, each shown with two decimals.
                    costAll = Double.parseDouble(trip.getManoy());
                    costOka = costAll / Double.parseDouble(trip.getDriver());
                    costTrip = costAll - costOka;
                    text_alarm.setText(String.format("%.2f", costOka) + " ج م");
                    trip_money.setText(String.format("%.2f", costTrip) + " ج م");
                    money_all.setText(String.format("%.2f", costAll) + " ج م");
                    r_name.setText(CurrentActivity.this.trip.getR_nmae());
                    s_name.setText(CurrentActivity.this.trip.getS_nmae());
                    good.setText(CurrentActivity.this.trip.getGood());
                    // The map is started only now, because onMapReady reads the trip coordinates.
                    mapInti();
                    loadStatue();
                }

                @Override
                public void onFail() {
                }
            });
        }
    }
    /**
     * Forwards onCreate and onResume to the MapView by hand, since the map starts after the
     * activity's own onCreate. It then requests the map asynchronously with this activity as the
     * callback.
     */
    void mapInti() {
        if (mapView != null) {
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(this);
        }
    }
    /**
     * Asks the server for the current status number and maps it to a label and a progress step.
     * Hiding the card first means only status 2 leaves it open.
     */
    void loadStatue() {
        card_trip_detials.setVisibility(View.GONE);
        WebServices.getTripStatue(trip.getId(), this, new WebServices.OnGetStateTrip() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(int status) {
                progress_statue.setVisibility(View.GONE);
                // Statuses 3 to 8 map to steps 1 to 6, so status 5 gives step 3. Status 9 keeps
                // step 6 and opens the payment flow. Any other value changes neither the label nor
                // the step.
                switch (status) {
                    case 2:
                        trip_statue.setText("بدء الرحلة");
                        card_trip_detials.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        trip_statue.setText("في الطريق");
                        tripStatueView.setStatue(1, CurrentActivity.this);
                        break;
                    case 4:
                        trip_statue.setText("الوصول");
                        tripStatueView.setStatue(2, CurrentActivity.this);
                        break;
                    case 5:
                        trip_statue.setText("التحميل");
                        tripStatueView.setStatue(3, CurrentActivity.this);
                        break;
                    case 6:
                        trip_statue.setText("في الرحلة");
                        tripStatueView.setStatue(4, CurrentActivity.this);
                        break;
                    case 7:
                        trip_statue.setText("التنزيل");
                        tripStatueView.setStatue(5, CurrentActivity.this);
                        break;
                    case 8:
                        trip_statue.setText("انهاء الرحلة");
                        tripStatueView.setStatue(6, CurrentActivity.this);
                        break;
                    case 9:
                        trip_statue.setText("ادخل المبلغ المحصل");
                        tripStatueView.setStatue(6, CurrentActivity.this);
                        setCost();
                        break;
                }
                // Below 9 the driver can still advance the trip, so the slider comes back. At 9 or
                // above only the payment flow remains. Only the upper bound is checked, so a value
                // such as 0 or 1 also shows the slider.
                if (status < 9) {
                    slider.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                // On failure only the spinner is hidden, and the slider keeps whatever visibility
                // it had.
                progress_statue.setVisibility(View.GONE);
            }
        });
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Both points go into the bounds so that the camera frames the pickup and the drop-off
        // together.
        LatLng latLngUpload = new LatLng(trip.getLatUpload(), trip.getLngUpload());
        LatLng latLngDown = new LatLng(trip.getLatDownload(), trip.getLngDownload());
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(latLngDown);
        builder.include(latLngUpload);
        final LatLngBounds bounds = builder.build();
        // The 400 by 400 size is passed to newLatLngBounds explicitly, which lets the camera move
        // before the map view has been laid out. The padding works out to 40 pixels.
        int padding = (int) (400 * 0.10); // offset from edges of the map: 10% of its size
        // The my-location layer is enabled only with GPS on and permission granted. Otherwise this
        // call may show the GPS dialog or the permission prompt.
        if (checkLocationPermission())
            mMap.setMyLocationEnabled(true);
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 400, 400, padding));
        MapDirection.setDirection(mMap, latLngDown, latLngUpload, this, false);
        String uploadAddress = "مكان التحميل: " + trip.getUpload(this);
        String downLoadAddress = "مكان التنزيل: " + trip.getDownload(this);
        mMap.addMarker(new MarkerOptions().position(latLngUpload)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mappinup)).title(uploadAddress));
        mMap.addMarker(new MarkerOptions().position(latLngDown)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mappindown)).title(downLoadAddress));
    }
    @Override
    public void onResume() {
        super.onResume();
        // The MapView lifecycle is forwarded only after onMapReady has set mMap, so a map that was
        // never started is not resumed, paused or destroyed.
        if (mMap != null) {
            mapView.onResume();
        }
    }
    @Override
    public final void onDestroy() {
        if (mMap != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }
    @Override
    public final void onLowMemory() {
        // Unlike the other lifecycle methods, this one forwards without checking mMap.
        mapView.onLowMemory();
        super.onLowMemory();
    }
    @Override
    public final void onPause() {
        if (mMap != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    /**
     * The details card opens only once a trip has been loaded.
     */
    public void openDetials(View view) {
        if (trip != null) {
            card_trip_detials.setVisibility(View.VISIBLE);
        }
    }

    public void callSender(View view) {
        call(trip.getS_number());
    }

    public void callResver(View view) {
        call(trip.getR_number());
    }

    public void hidedetels(View view) {
        card_trip_detials.setVisibility(View.GONE);
    }
    /**
     * ACTION_DIAL fills in the dialer without placing the call, so the driver still has to press
     * call and no call permission is needed.
     */
    void call(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }
    /**
     * Sends the collected amount to the server after showing the progress indicator. If
     * Progress.show returns false, nothing is sent. On error the driver is told the amount to
     * collect and the status is reloaded, which at status 9 reopens the payment flow. On success
     * the dialog is closed, the car status is reset and the screen finishes.
     */
    void setCost(final String cost) {
        if (!Progress.show(this))
            return;
        WebServices.payForTrip(trip.getId(), cost, CurrentActivity.this
                , new WebServices.OnUpdateUserInfo() {
                    @Override
                    public void onError(String msg) {

                        Progress.hide();
                        Toast.makeText(CurrentActivity.this,
                                "يرجي تحصيل " + trip.getManoy(), Toast.LENGTH_LONG).show();
                        loadStatue();
                    }

                    @Override
                    public void onSuccess(String msg) {

                        Progress.hide();
                        if (payDialog.isShowing())
                            payDialog.dismiss();
                        CarData.resetStatue();
                        Toast.makeText(CurrentActivity.this,
                                "الرحلة انتهت بنجاح", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onFail() {

                        Progress.hide();
                    }
                });
    }
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    void setCost() {
        // getPayment_method must be non-null here, since equals is called on it.
        if (trip.getPayment_method().equals("later")) {
            CustomDialog.showDialog(this, "ادخل المبلغ الذي حصلت عليه من العميل (يرجي تحصيل 0 ج م)"
                    , "سيتم الدفع في وقت لاحق", "تأكيد", ""
                    , new CustomDialog.DialogListeners() {
                        @Override
                        public void onYes() {
                            setCost("0");
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {
            final View view = getLayoutInflater().inflate(R.layout.layout_pay_dialog, null);
            FontAndLanguage.setFont(this, view);
            // payDialog is reused, so each call replaces its content with a freshly inflated view.
            payDialog.setView(view);
            // The hint shows costAll with two decimals as the amount to collect. Each time the
            // dialog opens, the error view is shown and the input is cleared.
            final CustomEditTextName text = new CustomEditTextName(view, R.id.input, R.id.error_input
                    , R.id.line_input, "نرجو تحصيل مبلغ " + String.format("%.2f", costAll) + " ج م من العميل", this);
            text.getError().setVisibility(View.VISIBLE);
            text.getEditor().setText("");
            Button btn = view.findViewById(R.id.confirm_pay);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty amount only shows a message. Any other text is sent as is, without
                    // being checked against costAll.
                    if (text.getText().isEmpty()) {
                        Toast.makeText(CurrentActivity.this, "برجاء إدخال مبلغ التحصيل"
                                , Toast.LENGTH_LONG).show();
                    } else {
                        setCost(text.getText());
                    }
                }
            });
            // These locals shadow the fields of the same names, so they fill the copies inside the
            // dialog, not the ones on the screen.
            TextView text_alarm = view.findViewById(R.id.text_alarm);
            TextView money_all = view.findViewById(R.id.money_all);
            TextView trip_money = view.findViewById(R.id.trip_money);
            text_alarm.setText(String.format("%.2f", costOka) + " ج م");
            trip_money.setText(String.format("%.2f", costTrip) + " ج م");
            money_all.setText(String.format("%.2f", costAll) + " ج م");
            // The dialog is not cancelable, so neither back nor an outside touch can close it. It
            // is dismissed only after a successful payment.
            payDialog.setCancelable(false);
            payDialog.show();
        }
    }
    LocationManager manager;
    /**
     * Request codes: 1 is for the permission prompt, and 11 is for the return from location
     * settings, handled in onActivityResult.
     */
    final static int locationPermission = 1;
    final static int locationRequast = 11;

    /**
     * Returns true only when GPS is on and either fine or coarse location is granted. GPS is
     * checked first, so with GPS off the driver sees the settings dialog and no permission prompt.
     * With GPS on and both permissions denied, it requests them and returns false, and the caller
     * must try again later.
     */
    boolean checkLocationPermission() {

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
            return false;
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION
                            , Manifest.permission.ACCESS_COARSE_LOCATION}, locationPermission);
            return false;
        } else
            return true;
    }
    private void buildAlertMessageNoGps() {
        CustomDialog.showDialog(this, "تفعيل تحديد الموقع", "برجاء تفعيل خدمة تحديد الموقع"
                , "تفعيل", "الغاء", new CustomDialog.DialogListeners() {
                    @Override
                    public void onYes() {
                        // Started for a result so that onActivityResult can check again once the
                        // driver returns.
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), locationRequast);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rechecks after the settings screen. If GPS is still off, the dialog shows again;
        // otherwise a missing permission is requested.
        if (requestCode == locationRequast) {
            checkLocationPermission();
        }
    }

    public void openSupp(View view) {
        startActivity(new Intent(this, SupportActivity.class));
    }
}
