/*
 * Launch screen that plays a bundled video full screen in portrait and decides where to go once it
 * ends. On completion, with a connection, a stored login leads through UserData.getUser to
 * HomeActivity, otherwise to SignInUpActivity; without a connection a no-connection layout is
 * shown instead. reload and onResume restart the video and hide that layout, so the same check
 * runs again when the next playback ends. Each forward navigation clears the task, so the splash
 * does not remain behind the next screen.
 */
package oka.truck.com.okadriver.ui.start;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.VideoView;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.UserData;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.models.User;
import oka.truck.com.okadriver.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;
import oka.truck.com.okadriver.ui.home.HomeActivity;
import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;

public class SplashActivity extends AppCompatActivity {

    VideoView videoView;

    LinearLayout loyout_noc ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Installs multidex support for this context right after the base onCreate.
        MultiDex.install(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FontAndLanguage.setLanguage(SplashActivity.this);
        setContentView(R.layout.activity_splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        videoView = findViewById(R.id.videoView);
        loyout_noc = findViewById(R.id.loyout_noc);
        // Splash video bundled as a raw resource
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_video);
        videoView.setVideoURI(video);
        // Puts the video surface above the window so it is not hidden behind the activity's other
        // views.
        videoView.setZOrderOnTop(true);
        // When the video ends, route to home or sign-in, or show the no-connection layout
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // Shows this image once playback finishes, before any routing decision.
                findViewById(R.id.imageView16).setVisibility(View.VISIBLE);

                if (Progress.checkInternet(SplashActivity.this)){
                    if (SharedPreferencesModel.checkLogin(SplashActivity.this)){
                        // Both callbacks open HomeActivity, so a failed user fetch still leads to
                        // the home screen for a stored login.
                        UserData.getUser(SplashActivity.this, new WebServices.OnGetUserData() {
                            @Override
                            public void onSuccess(User user) {

                                Intent intent = new Intent(SplashActivity.this ,HomeActivity.class);
                                // NEW_TASK with CLEAR_TASK starts a fresh task, removing the
                                // splash so Back does not return to it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void onFail() {

                                Intent intent = new Intent(SplashActivity.this ,HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            }
                        });
                    }else {
                        Intent intent = new Intent(SplashActivity.this ,SignInUpActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }else {
                    // Offline, the screen stays here until reload or onResume starts playback
                    // again.
                    loyout_noc.setVisibility(View.VISIBLE);
                }



            }
        });

        videoView.start();

    }

    /**
     * Takes a View so it can serve as a layout click handler; replaying the video means the
     * connectivity and login check runs again after playback ends.
     */
    public void reload(View view) {

        videoView.start();

        loyout_noc.setVisibility(View.GONE);
    }

    /**
     * Coming back to this activity replays the video and hides the no-connection layout, so
     * routing is retried at the next completion.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
        loyout_noc.setVisibility(View.GONE);

    }
}
