/*
 * The main driver screen. It hosts four bottom tabs that swap fragments into one shared container,
 * and a central base button whose look and click action follow the car status reported by CarData.
 * onCreate runs the force-update check, starts MyService if it is not already running, and builds
 * the tabs. Each tab click re-checks location, re-validates the login token, swaps its fragment
 * and refreshes the status. setStatue is the hub: onResume, every tab click, a status toggle and
 * the car-choice dialog all call it, and it rebinds the base button each time.
 */
package oka.truck.com.okadriver.ui.home;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.CarData;
import oka.truck.com.okadriver.data.apis.CarStatue;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okadriver.services.MyService;
import oka.truck.com.okadriver.ui.generalcomponents.Container;
import oka.truck.com.okadriver.ui.generalcomponents.CustomDialog;
import oka.truck.com.okadriver.ui.generalcomponents.DialogChoose;
import oka.truck.com.okadriver.ui.generalcomponents.DialogList;
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;
import oka.truck.com.okadriver.ui.generalcomponents.ForceUpdateChecker;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;
import oka.truck.com.okadriver.ui.generalcomponents.customView.ClickTab;
import oka.truck.com.okadriver.ui.generalcomponents.customView.CustomTabIcon;
import oka.truck.com.okadriver.ui.home.currenttrip.CurrentActivity;
import oka.truck.com.okadriver.ui.home.fragments.HomeFragment;
import oka.truck.com.okadriver.ui.home.fragments.MyWalletFragment;
import oka.truck.com.okadriver.ui.home.fragments.more.MoreFragment;
import oka.truck.com.okadriver.ui.home.fragments.mytrips.fragments.past.PastFragment;
import oka.truck.com.okadriver.ui.home.mycar.addcar.AddCarActivity;

public class HomeActivity extends AppCompatActivity implements ForceUpdateChecker.OnUpdateNeededListener {
    /**
     * Positions are fixed by the order of the adds in onCreate: 0 home, 1 trips, 2 wallet, 3 more.
     * HomeFragment callbacks and onBackPressed open tabs by these indices, so reordering the adds
     * changes what those calls open.
     */
    List<CustomTabIcon> tabIcons = new ArrayList<>();
    PastFragment tripsFragment =  new PastFragment();
    HomeFragment homeFragment = new HomeFragment();
    MyWalletFragment walletFragment = new MyWalletFragment();
    MoreFragment moreFragment = new MoreFragment();
    ImageButton base_button;
    ProgressBar progress_base;
    LocationManager manager;
    /**
     * Request code passed to requestPermissions for the fine and coarse location request.
     */
    final static int locationPermission = 1;
    /**
     * Request code for the location-settings screen, matched in onActivityResult so the location
     * check runs again when the user returns.
     */
    final static int locationRequast = 11;
    /**
     * Static, so it is shared by every instance and outlives the activity. It is true only while
     * the home tab is the one shown.
     */
    static boolean checkHome;
    /**
     * Set true in onStart and false in onStop, so other code can read whether this screen is
     * currently visible.
     */
    public static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FontAndLanguage.setLanguage(this);
        View mainView=getWindow().getDecorView().findViewById(android.R.id.content);
        FontAndLanguage.setFont(this,mainView);
        // force update check
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
        // GPS
        manager = (LocationManager) getSystemService( LOCATION_SERVICE );
        Log.wtf("isMyServiceRunning",""+isMyServiceRunning());
        // Two checks must both say the service is not running before it is started: the system's
        // running-service list and MyService's own chRun flag. This avoids a second start.
        if(!isMyServiceRunning()&&!MyService.chRun)
            startService(new Intent(this,MyService.class));

        base_button=findViewById(R.id.base_button);
        progress_base=findViewById(R.id.progress_base);

        // The list is cleared before the four adds so the indices stay 0 to 3.
        tabIcons.clear();
        // Only the home tab is built with true, and the other three get false. Each CustomTabIcon
        // is given the whole list.
        tabIcons.add(new CustomTabIcon(mainView, R.id.image_btn_hume, R.id.text_btn_home, R.id.open_Home, tabIcons, true,this, new ClickTab() {
            @Override
            public void onClickTab() {
                checkLocationPermission();
                verifyUser();
                // HomeFragment calls back into the tabs. openWallet opens index 2. refresh opens
                // index 0, which runs this same click handler again: it re-adds the fragment and
                // fetches the status again.
                homeFragment.setHome(new HomeFragment.Home() {
                    @Override
                    public void openWallet() {
                        tabIcons.get(2).open();
                    }

                    @Override
                    public void refresh() {
                        tabIcons.get(0).open();
                    }
                });
                Container.setHomeContainer(homeFragment,HomeActivity.this,getSupportFragmentManager(),R.id.home_container,findViewById(R.id.home_container));
                setStatue();
                // Set only after the home fragment is in place, so onBackPressed treats the screen
                // as being on home.
                checkHome = true;
            }
        }, R.drawable.home_active, R.drawable.home_notactive));

        tabIcons.add(new CustomTabIcon(mainView, R.id.image_btn_mytrips, R.id.text_btn_mytrip, R.id.open_MyTrips, tabIcons,false, this,new ClickTab() {
            @Override
            public void onClickTab() {
                checkLocationPermission();
                verifyUser();
                checkHome = false;
                Container.setHomeContainer(tripsFragment,HomeActivity.this,getSupportFragmentManager(),R.id.home_container,findViewById(R.id.home_container));
                setStatue();
            }
        }, R.drawable.mytrips_active, R.drawable.mytrips_notactive));

        tabIcons.add(new CustomTabIcon(mainView, R.id.image_btn_mywallet, R.id.text_btn_mywallet, R.id.open_MyWallet, tabIcons, false,this,new ClickTab() {
            @Override
            public void onClickTab() {
                checkLocationPermission();
                verifyUser();
                checkHome = false;
                Container.setHomeContainer(walletFragment,HomeActivity.this,getSupportFragmentManager(),R.id.home_container,findViewById(R.id.home_container));
                setStatue();
            }
        }, R.drawable.mywallet_active, R.drawable.mywallet_notactive));

        tabIcons.add(new CustomTabIcon(mainView, R.id.image_btn_more, R.id.text_btn_more, R.id.open_More, tabIcons, false,this,new ClickTab() {
            @Override
            public void onClickTab() {
                checkLocationPermission();
                verifyUser();
                checkHome = false;
                Container.setHomeContainer(moreFragment,HomeActivity.this,getSupportFragmentManager(),R.id.home_container,findViewById(R.id.home_container));
                setStatue();
            }
        }, R.drawable.more_active, R.drawable.more_notactive));
    }


    @Override
    public void onBackPressed() {
        // Back first returns to the home tab from any other tab. Only a back press while on home
        // leaves the activity.
        if(!checkHome){
            tabIcons.get(0).open();
            checkHome = true;
        }
        else
            super.onBackPressed();
    }

    /**
     * Replaces the button's background, icon and listener together. Each call overrides the
     * previous listener, so the button always acts on the status most recently fetched.
     */
    void setBase_button(int backgroundId,int imageId,View.OnClickListener onClickListener){
        base_button.setBackgroundResource(backgroundId);
        base_button.setImageResource(imageId);
        base_button.setOnClickListener(onClickListener);
    }

    /**
     * Guards run in order: internet, then location, then token validation, which runs
     * asynchronously. Only after them does it show the progress bar and ask the server to toggle
     * the car. On success the returned flag is stored in CarData, and setStatue redraws the button
     * and hides the progress when its own fetch ends. On failure the progress is hidden and a
     * toast is shown.
     */
    void changeStatue(){
        if(!Progress.checkInternetSnackbar(this))
            return;
        if(!checkLocationPermission())return;
        verifyUser();

        progress_base.setVisibility(View.VISIBLE);
        WebServices.changeCarStatus(this,new WebServices.OnChangeStateCar() {
            @Override
            public void onSuccess(boolean statue) {
                CarData.setStatue(statue);
                setStatue();
            }

            @Override
            public void onFail() {
                progress_base.setVisibility(View.GONE);
                Toast.makeText(HomeActivity.this, "Failed", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks the system for every running service, with Integer.MAX_VALUE as the limit, and compares
     * each class name with MyService. It returns on the first match.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MyService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns false and shows a dialog when the GPS provider is off. Accepting the dialog opens
     * the location settings under locationRequast. With GPS on, permission is requested only when
     * both fine and coarse are denied. For example, fine denied but coarse granted returns true,
     * and no request is made.
     */
    boolean checkLocationPermission(){
        if(!manager.isProviderEnabled( LocationManager.GPS_PROVIDER))
        {
            CustomDialog.showDialog(this, "تفعيل تحديد الموقع", "يجب تفعيل خدمة تحديد الموقع لبدء العمل وإستقبال الرحلات", "تفعيل", "", new CustomDialog.DialogListeners() {
                @Override
                public void onYes() {
                    Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent,locationRequast);
                }

                @Override
                public void onCancel() {

                }
            });
            return false;
        }
        else
        if ((ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED))
            if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(HomeActivity.this
                        , new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}
                        , locationPermission);
                return false;
            }

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * The internet guard returns before the progress bar is touched. Otherwise the bar is shown,
     * and both callback paths hide it. Each of the four statuses gets its own background, icon and
     * click action.
     */
    void setStatue(){
        if(!Progress.checkInternetSnackbar(this))
            return;
            progress_base.setVisibility(View.VISIBLE);
        CarData.getStatue(this, new CarData.OnGetCarStatus() {
            @Override
            public void onSetStatus(CarStatue statue) {
                progress_base.setVisibility(View.GONE);
                switch (statue){
                    case offline:
                    // Both offline and online use changeStatue as their click action. Only the
                    // drawables differ.
                    setBase_button(R.drawable.round_button, R.drawable.offline, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeStatue();
                        }
                    });
                    break;
                    case online:
                        setBase_button(R.drawable.round_button_online,R.drawable.online ,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                changeStatue();
                            }
                        });
                        break;
                    case noCar:
                        setBase_button(R.drawable.round_button_start,R.drawable.start ,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog offers two choices. Choosing an existing car reloads
                                // the home tab and the status once a car is selected. Adding a car
                                // opens AddCarActivity, and onResume refreshes the button when the
                                // user comes back.
                                DialogChoose.show(HomeActivity.this, "لا يوجد لديك سيارة", "إختر سيارة", "أضف سيارة", new DialogChoose.OnChoose() {
                                    @Override
                                    public void onChoose1() {
                                        DialogList.loadAndShow(HomeActivity.this, new DialogList.onSelectItem() {
                                            @Override
                                            public void onSelect() {
                                                // CarData.reset comes first, so the refresh that
                                                // follows fetches the newly selected car. Opening
                                                // tab 0 already calls setStatue, and the explicit
                                                // call after it fetches once more.
                                                CarData.reset();
                                                tabIcons.get(0).open();
                                                setStatue();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onChoose2() {
                                        startActivity(new Intent(HomeActivity.this, AddCarActivity.class));
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        });
                        break;
                    case onTrip:
                        setBase_button(R.drawable.round_button,R.drawable.mainicon ,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The status is fetched again at click time because the button may
                                // be stale. For example, if the customer has cancelled, the result
                                // is no longer onTrip, so a toast is shown and the button is
                                // redrawn instead of opening the trip screen.
                                CarData.getStatue(HomeActivity.this, new CarData.OnGetCarStatus() {
                                    @Override
                                    public void onSetStatus(CarStatue statue) {
                                        if(statue==CarStatue.onTrip)
                                            startActivity(new Intent(HomeActivity.this,CurrentActivity.class));
                                        else {
                                            Toast.makeText(HomeActivity.this, "تم إلغاء الرحلة من العميل", Toast.LENGTH_SHORT).show();
                                            setStatue();
                                        }
                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                            }
                        });
                        break;
                }
            }

            @Override
            public void onFail() {
                progress_base.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here updates the button after returning from AddCarActivity, CurrentActivity
        // or the settings screen.
        setStatue();
    }

    /**
     * Sends the stored token for validation. The success and fail results are ignored. The only
     * visible effect is that the layout_active overlay is shown when the session has ended.
     */
    void verifyUser(){
        WebServices.validateUSer(SharedPreferencesModel.getToken(this), this, new WebServices.OnCheckPhone() {
            @Override
            public void onSuccess(boolean emailVerified) {

            }

            @Override
            public void onFail() {

            }
        }, new WebServices.LoginSession() {
            @Override
            public void onLoginEnded() {
                findViewById(R.id.layout_active).setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request is handled here. The location check runs again so the dialog
        // reappears if GPS is still off.
        if(requestCode == locationRequast){
            checkLocationPermission();
        }
    }

    @Override
    public void onUpdateNeeded(final String updateUrl,boolean forced) {
        CustomDialog.showDialog(this,"نسخة جديدة متاحة","من فضلك ، قم بتحديث التطبيق إلى أحدث إصدار","تحديث",forced?"":"لا ,شكراً", new CustomDialog.DialogListeners() {
            @Override
            public void onYes() {
                if(forced)HomeActivity.this.finish();
                redirectStore(updateUrl);
            }

            @Override
            public void onCancel() {

            }
        });
    }
    /**
     * The link is opened in a new task, so the store page does not stack on this activity.
     */
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Hides the overlay that verifyUser shows when the session has ended. The View parameter
     * matches the signature a layout click handler needs.
     */
    public void closeAc(View view) {
        findViewById(R.id.layout_active).setVisibility(View.GONE);
    }

    /**
     * Layout click handler that dials the first fixed support number.
     */
    public void phone1(View view) {
        call("0200000001");
    }

    /**
     * Layout click handler that dials the second fixed support number.
     */
    public void phone2(View view) {
        call("0200000009");
    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in. It places no call and so needs
     * no call permission.
     */
    void call(String number){

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * Opens a messaging web link for a fixed number in a new task. The system decides which app
     * handles it.
     */
    public void whats(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://api.whatsapp.com/send?phone=" + "200000000000"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
