/*
 * Shows the full details of one trip from the intent extras that PastAdapter writes: date, cost,
 * goods, vehicle, distance, time, rating or cancelled state, and vehicle image. It also shows the
 * city and state of both endpoints, found on a background thread, and a map route drawn by
 * MapDirection. The MapView gets onCreate, onResume, onDestroy and onLowMemory from this
 * activity's lifecycle.
 */
package oka.truck.com.okadriver.ui.home.fragments.mytrips.fragments.past;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.mikhaellopez.circularimageview.CircularImageView;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.FormatDate;
import oka.truck.com.okadriver.ui.generalcomponents.customView.CustomAppBar;
import oka.truck.com.okadriver.ui.generalcomponents.customView.CustomRatBar;
import oka.truck.com.okadriver.ui.home.map.MapDirection;

public class TripDetailsActivity extends AppCompatActivity {
    String trip_id,time,dis,cost,car_title,good_title;
    /**
     * The x values are latitudes and the y values are longitudes, because PastAdapter puts
     * getLatUpload and getLngUpload under these keys.
     */
    double start_point_x,start_point_y,end_point_x,end_point_y;
    TextView trip_date,trip_money,trip_upload_address,
            trip_upload_city,trip_download_address,cancel_trip,trip_statue,
            trip_download_city,trip_distance,car_trip,trip_good,trip_time;
    CircularImageView car_image;
    MapView mapView;
    String date;
    int rat_trip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_confirm);
        new CustomAppBar(this, R.string.trip_detials);

        cancel_trip = findViewById(R.id.cancel_trip);
        trip_statue = findViewById(R.id.trip_statue);
        trip_date = findViewById(R.id.trip_date);
        trip_money = findViewById(R.id.trip_money);
        trip_upload_city = findViewById(R.id.trip_upload_city);
        trip_upload_address = findViewById(R.id.trip_upload_address);
        trip_download_city = findViewById(R.id.trip_download_city);
        trip_download_address = findViewById(R.id.trip_download_address);
        trip_distance = findViewById(R.id.trip_distance);
        car_trip = findViewById(R.id.car_trip);
        trip_good = findViewById(R.id.trip_good);
        car_image = findViewById(R.id.car_image);
        trip_time = findViewById(R.id.trip_time);
        Intent intent = getIntent();

        trip_id=intent.getStringExtra("trip_id");
        time=intent.getStringExtra("time");
        dis=intent.getStringExtra("dis");
        cost=intent.getStringExtra("cost");
        car_title = intent.getStringExtra("car_title");
        // A missing coordinate extra becomes 0, which puts that endpoint at LatLng(0, 0) both in
        // the geocoding calls and on the map.
        start_point_x=intent.getDoubleExtra("upload_point_x",0);
        start_point_y=intent.getDoubleExtra("upload_point_y",0);
        end_point_x=intent.getDoubleExtra("download_point_x",0);
        end_point_y=intent.getDoubleExtra("download_point_y",0);
        // The content root is passed to CustomRatBar so that it can find the rating views inside
        // this layout.
        View view = getWindow().getDecorView().findViewById(android.R.id.content);
        // Only one of the two views is made visible here; the other keeps whatever visibility the
        // layout gives it.
        if (intent.getBooleanExtra("cancel",false)){
            findViewById(R.id.cancel_trip).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.layoutrat).setVisibility(View.VISIBLE);
        }
        rat_trip = intent.getIntExtra("rat_trip",0);
        date=intent.getStringExtra("date");
        good_title=intent.getStringExtra("good_title");
        // The "date" extra is formatted by FormatDate, while "time" and "dis" are shown as the raw
        // strings they arrived as.
        trip_date.setText(FormatDate.format(date));
        trip_good.setText(good_title);
        trip_money.setText(cost);
        car_trip.setText(car_title);
        // Four address lookups, city and state for each endpoint, run off the main thread, and
        // their results are posted back with runOnUiThread, because only the UI thread may change
        // the TextViews.
        new Thread(){
            @Override
            public void run() {
                final String sx = MapDirection.getCompleteAddressString(start_point_x,start_point_y,"city",TripDetailsActivity.this);
                final String sy = MapDirection.getCompleteAddressString(start_point_x,start_point_y,"state",TripDetailsActivity.this);
                final String ex = MapDirection.getCompleteAddressString(end_point_x,end_point_y,"city",TripDetailsActivity.this);
                final String ey = MapDirection.getCompleteAddressString(end_point_x,end_point_y,"state",TripDetailsActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        trip_upload_city.setText(sx);
                        trip_upload_address.setText(sy);
                        trip_download_city.setText(ex);
                        trip_download_address.setText(ey);
                    }
                });
            }
        }.start();
        trip_distance.setText(dis);
        trip_time.setText(time);

        String imageUrl = intent.getStringExtra("car_icon");
        // The literal text "null" means there is no icon. getStringExtra returns null when the
        // extra is absent, so this call needs the extra to be present.
        if (!imageUrl.equals("null")) {
            Glide.with(this)
                    .load(imageUrl)
                    .into(car_image);
        }


        CustomRatBar ratBar = new CustomRatBar(view);
        ratBar.setRat(rat_trip);



        mapView =findViewById(R.id.mapView_details);
        // The MapView only works if lifecycle calls are passed to it. It is resumed right away so
        // the map starts drawing, and this activity forwards no onPause or onResume later.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        // The route runs from the upload point to the download point, using the same latitude and
        // longitude pairs that were geocoded above.
        new MapDirection(new LatLng(start_point_x,start_point_y),new LatLng(end_point_x,end_point_y),this,mapView,false);


    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before super.onDestroy so that it releases its resources while the
        // activity still exists.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }
}
