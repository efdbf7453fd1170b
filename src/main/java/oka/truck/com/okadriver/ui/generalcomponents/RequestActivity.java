/*
 * Full-screen incoming trip offer: it shows the cost and the looked-up pickup and drop-off places,
 * vibrates, loops the default ringtone, wakes the screen and gives the driver 45 seconds to
 * answer. A background thread ticks every 100 ms, lowering count, updating the seconds label and
 * advancing the ring through mHandler, and a completed ring declines the trip. Each answer goes
 * through sendTripstate, which interrupts the countdown, sends the state to the server and ends
 * the screen through stopScrean. Screen flags and the wake lock are set in onResume and dropped in
 * onPause or by a delayed runnable.
 */
package oka.truck.com.okadriver.ui.generalcomponents;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.CarData;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.services.MyService;
import oka.truck.com.okadriver.services.NotificationDisplayService;
import oka.truck.com.okadriver.ui.home.HomeActivity;
import oka.truck.com.okadriver.ui.home.map.MapDirection;

public class RequestActivity extends AppCompatActivity  {

    /**
     * Back does nothing, so the screen is left only by accept, reject or the timer running out.
     */
    @Override
    public void onBackPressed() {
    }

    private PowerManager.WakeLock mWakeLock;
    ProgressBar progress_load ;
    /**
     * Static, so every instance shares one player; it is created once and reused, and stopScrean
     * stops it.
     */
    static MediaPlayer mMediaPlayer ;
    TextView trip_download_address  ;
    TextView  trip_upload_address  ;
    TextView  trip_download_city  ;
    TextView  trip_money      ;
    TextView   trip_upload_city ;
    TextView counttext ;
    Thread thread ;
    String      end_point_x  ;
    String      end_point_y  ;
    String  start_point_x  ;
    String  start_point_y  ;
    String cost ;
    String trip_id ;
    private  int progress =0 ;
    private RingProgressBar mRingProgressBar1 ;
    /**
     * Remaining time in milliseconds: 450 ticks of 100 ms take it from 45000 down to 0.
     */
    int  count =45000 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FontAndLanguage.setLanguage(this);
        View   view = getWindow().getDecorView().findViewById(android.R.id.content);
        FontAndLanguage.setFont(RequestActivity.this, view);

        progress_load =findViewById(R.id.progress_load);
        mRingProgressBar1 =  findViewById(R.id.progress_bar_1);
        trip_money      =findViewById(R.id.trip_money);
        trip_upload_city =  findViewById(R.id.trip_upload_city);
        trip_upload_address  = findViewById(R.id.trip_upload_address);
        trip_download_city  = findViewById(R.id.trip_download_city);
        trip_download_address  =findViewById(R.id.trip_download_address  );


        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Durations in milliseconds that alternate between waiting and vibrating, starting with no
        // wait; the -1 plays the pattern once without repeating.
        long[] pattern = {0, 500, 110, 500, 110, 450, 110, 200, 110, 170, 40, 450, 110, 200, 110, 170, 40, 500};

        vibrator.vibrate(pattern, -1);

        // The try covers reading the extras, starting the lookup thread and starting the display
        // service; any exception here is dropped and setup goes on with the sound and the
        // countdown.
        try {
            Intent intent = getIntent();
            trip_id = intent.getStringExtra("trip_id");
            cost = intent.getStringExtra("cost");
            start_point_x = intent.getStringExtra("upload_point_x");
            start_point_y = intent.getStringExtra("upload_point_y");
            end_point_x = intent.getStringExtra("download_point_x");
            end_point_y = intent.getStringExtra("download_point_y");

            // The four lookups, a city and an address for each end, run on a separate thread so
            // onCreate does not wait for them; only the final text is set back on the UI thread.
            new Thread() {
                public void run() {
                    final String sx = MapDirection.getCompleteAddressString(Double.parseDouble(start_point_x),Double.parseDouble(start_point_y),"city",RequestActivity.this);
                    final String sy = MapDirection.getCompleteAddressString(Double.parseDouble(start_point_x),Double.parseDouble(start_point_y),"address",RequestActivity.this);
                    final String ex = MapDirection.getCompleteAddressString(Double.parseDouble(end_point_x),Double.parseDouble(end_point_y),"city",RequestActivity.this);
                    final String ey = MapDirection.getCompleteAddressString(Double.parseDouble(end_point_x),Double.parseDouble(end_point_y),"address",RequestActivity.this);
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
            trip_money.setText(cost);
            startService(new Intent(this, NotificationDisplayService.class));
        } catch (Exception e){

        }


        // A completed ring counts as a timeout: the trip is declined just as with reject, then the
        // screen closes without waiting for the server's reply.
        mRingProgressBar1.setOnProgressListener(new RingProgressBar.OnProgressListener() {

            @Override
            public void progressToComplete() {
                counttext.setText("0");
                sendTripstate("declined");
                stopScrean();
            }
        });




         // counttext is looked up here, after the listener is set but before the countdown thread
         // starts writing to it.
         counttext = findViewById(R.id.counttext);
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            try {
                Uri alarmSound = Settings.System.DEFAULT_RINGTONE_URI;
                if(alarmSound != null)
                {
                    mMediaPlayer.setDataSource(this, alarmSound);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                    mMediaPlayer.setLooping(true);
                }

            } catch (Exception  ew) {
                Toast.makeText(this,"not found RINGTONE", Toast.LENGTH_SHORT).show();

                ew.printStackTrace();
            }

        }

        // prepare runs on every creation, outside the null check, because a player stopped by an
        // earlier stopScrean must be prepared again before start.
        try {
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }



          thread = new Thread(new Runnable() {

            @Override
            public void run() {

                    // Each tick sleeps, lowers count by 100 and shows count / 1000 + 1, so 44900
                    // ms shows 45, 14900 ms shows 15 and the last tick at 0 shows 1.
                    for (int i=0;i<450;i++){
                        try {
                            // Held true on every tick and cleared once the loop ends.
                            MyService.chScreanOn = true;
                            Thread.sleep(100);
                            count = count - 100;

                            // The label is changed on the UI thread, since views may only be
                            // touched there.
                            final String secondsLeft = String.valueOf(count / 1000 + 1);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        counttext.setText(secondsLeft);
                                        // The switch to red happens while the label reads 15,
                                        // which is for count 14900 down to 14000; repeating it on
                                        // those ten ticks changes nothing.
                                        if (secondsLeft.equals("15")){
                                            counttext.setBackgroundResource(R.drawable.round_red);
                                            mRingProgressBar1.setRingColor(Color.parseColor("#FD7166"));
                                        }
                                    } catch (Exception e){

                                    }
                                }
                            });

                            // mHandler advances the ring by one step for each tick.
                            mHandler.sendEmptyMessage(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Interrupted once the driver has answered: the countdown stops.
                            break;
                        }
                    }
                MyService.chScreanOn = false;

            }



        });
        thread.start();


        final Runnable r = new Runnable()
        {
            public void run()
            {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                if ((mWakeLock !=null) && (mWakeLock.isHeld())) {
                    mWakeLock.release();
                }
            }
        };
        // Clears the screen flags and releases the wake lock after about the length of the
        // countdown. count is read when the runnable is posted, so the delay is 45000 or slightly
        // less if the thread has already ticked.
        Handler h = new Handler();
        h.postDelayed
                (
                    r,
                    count
                );





    }

    /**
     * Each button disables itself when tapped, so one press sends one answer.
     */
    public void accept(View view) {
        view.setEnabled(false);
        sendTripstate("accept");


    }

    public void reject(View view) {
        view.setEnabled(false);
        sendTripstate("declined");


    }

    /**
     * Shows the loading bar and reports the answer. Accept resets CarData and restarts
     * HomeActivity as a fresh task; every other outcome, including a failed request or an
     * exception, only closes this screen.
     */
    private void sendTripstate(final String state) {
        progress_load.setVisibility(View.VISIBLE);
        // The answer is given, so the countdown stops and can no longer decline it.
        thread.interrupt();

        WebServices.acceptOrDeclineTrip(trip_id, state, this, new WebServices.OnRejectOrAccept() {
            @Override
            public void onSuccess() {
                try {
                if (state.equals("accept")) {
                    CarData.resetStatue();
                    stopScrean();
                    Intent intent = new Intent(RequestActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    stopScrean();
                }
                } catch (Exception e){
                    stopScrean();

                }

            }

            @Override
            public void onFail() {
                stopScrean();

            }
        });
    }



    /**
     * Created with the activity on the main thread, so messages sent from the countdown thread are
     * handled there; progress stops at 450, one step per tick.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (progress < 450) {
                    progress++;
                    mRingProgressBar1.setProgress(progress);
                }
            }

        }

    };

    /**
     * Cancels the notification with id 1, stops the ringtone, clears the MyService flag and
     * finishes. If anything before finish throws, the fallback still stops the player and
     * finishes.
     */
    void stopScrean(){

        try {
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager != null)
            {
                notificationManager.cancel(1);
            }
            try {
                mMediaPlayer.stop();
            } catch (Exception e){

            }
            MyService.chScreanOn =false;

            RequestActivity.this.finish();
        } catch (Exception e){
            try {
                mMediaPlayer.stop();
            } catch (Exception ee){

            }
            RequestActivity.this.finish();

        }
    }



    /**
     * Turns the screen on, keeps it on, shows the activity over the lock screen and dismisses the
     * keyguard, then takes the wake lock with a 10 minute timeout; the isHeld check stops a second
     * resume from acquiring it again.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onResume() {
        super.onResume();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        PowerManager mgr = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if(mWakeLock == null)
        {
            mWakeLock = mgr.newWakeLock(WakeLockType, "ttt");
        }
        if(!mWakeLock.isHeld())
        {
            mWakeLock.acquire(10*60*1000L /*10 minutes*/);
            Log.i("ttt","Wakelock aquired!!");
        }
    }

    /**
     * The lock is released whenever the activity leaves the foreground and is taken again by the
     * next onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if ((mWakeLock !=null) && (mWakeLock.isHeld())) {
            mWakeLock.release();
        }
    }

    /**
     * A full wake lock that also turns the screen on when it is acquired.
     */
    static final int WakeLockType =
            PowerManager.FULL_WAKE_LOCK
                    |PowerManager.ACQUIRE_CAUSES_WAKEUP;

}
