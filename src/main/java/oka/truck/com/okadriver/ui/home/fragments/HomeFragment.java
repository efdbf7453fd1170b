/*
 * Shows the driver's home screen: the current car, the wallet credit and the active trip with its
 * status, cost, pickup and drop-off text and a countdown to the start. onCreateView binds the
 * views and wires the buttons, then loads the car. onResume reloads the car, fetches the credit
 * and fetches the trip; a successful trip fetch stores it in the trip field and chains into
 * loadStatue. The trip field is then read by the call buttons, the countdown text and the alarm
 * scheduling. The host must supply a Home callback through setHome before the trips or credit
 * buttons are pressed, since both call into it.
 */
package oka.truck.com.okadriver.ui.home.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.FormatDate;
import oka.truck.com.okadriver.data.apis.CarData;
import oka.truck.com.okadriver.data.apis.CarStatue;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.models.CarDriver;
import oka.truck.com.okadriver.data.models.Trip;
import oka.truck.com.okadriver.services.AlarmReceiver;
import oka.truck.com.okadriver.ui.generalcomponents.DialogChoose;
import oka.truck.com.okadriver.ui.generalcomponents.DialogList;
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;
import oka.truck.com.okadriver.ui.home.currenttrip.CurrentActivity;
import oka.truck.com.okadriver.ui.home.mycar.MyCarActivity;
import oka.truck.com.okadriver.ui.home.mycar.addcar.AddCarActivity;

public class HomeFragment extends Fragment {

    Button button_myTrips;
    TextView no_trip, trip_statue, cost, download, upload, counttime;
    LinearLayout layout_trip, car_layout;
    Trip trip;
    CircularImageView image_car;
    TextView car_txt, no_car;
    Button button_myCar;
    ProgressBar progress_car;
    TextView txt_credit;

    /**
     * Callbacks the host implements: refresh is invoked when the trip turns out to be no longer
     * active, openWallet when the credit button is tapped.
     */
    public interface Home {
        void refresh();

        void openWallet();
    }

    Home home;

    public void setHome(Home home) {
        this.home = home;
    }

    /**
     * Milliseconds until the trip start; loadStatue sets it, and each timer tick overwrites it
     * before updateCountDownText reads it.
     */
    long mTimeLeftInMillis = 0;
    /**
     * The running countdown, cancelled when it is replaced or the views are gone.
     */
    CountDownTimer countDownTimer;

    public HomeFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        FontAndLanguage.setFont(getContext(), view);
        button_myTrips = view.findViewById(R.id.button_myTrips);
        button_myTrips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the status request answers either way, so
                // repeated taps cannot stack requests or open the trip screen twice.
                button_myTrips.setEnabled(false);
                // Clears the cached status first so getStatue reports the server's current state
                // rather than a stale value.
                CarData.resetStatue();
                CarData.getStatue(getContext(), new CarData.OnGetCarStatus() {
                    @Override
                    public void onSetStatus(CarStatue carStatue) {
                        button_myTrips.setEnabled(true);
                        // Any status other than onTrip is treated as the client having cancelled,
                        // so a toast is shown and the host refreshes its screens.
                        if (carStatue == CarStatue.onTrip)
                            startActivity(new Intent(getContext(), CurrentActivity.class));
                        else {
                            Toast.makeText(getContext(), "تم الغاء الرحلة من العميل", Toast.LENGTH_SHORT).show();
                            home.refresh();
                        }
                    }


                    @Override
                    public void onFail() {
                        button_myTrips.setEnabled(true);
                    }
                });

            }
        });

        view.findViewById(R.id.call_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trip is assigned only when getMyTrip succeeds in onResume, so these call buttons
                // depend on that fetch having completed.
                call(trip.getS_number());
            }
        });


        view.findViewById(R.id.call_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call(trip.getR_number());
            }
        });

        cost = view.findViewById(R.id.cost);
        download = view.findViewById(R.id.download);
        upload = view.findViewById(R.id.upload);
        trip_statue = view.findViewById(R.id.statue);
        counttime = view.findViewById(R.id.counttime);
        no_trip = view.findViewById(R.id.no_trip);
        image_car = view.findViewById(R.id.image_car);
        car_txt = view.findViewById(R.id.car_txt);
        no_car = view.findViewById(R.id.no_car);
        layout_trip = view.findViewById(R.id.layout_trip);
        car_layout = view.findViewById(R.id.car_layout);
        progress_car = view.findViewById(R.id.progress_car);
        button_myCar = view.findViewById(R.id.button_myCar);
        view.findViewById(R.id.button_myCredit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                home.openWallet();
            }
        });


        // The car is loaded here and again in every onResume, so returning from the car screens
        // shows the updated car.
        loadDatCar();

        // Found after loadDatCar, but only written by the credit callback in onResume, which runs
        // after onCreateView returns.
        txt_credit = view.findViewById(R.id.txt_credit);
        return view;
    }

    /**
     * Shows the spinner, then switches between the car card and the no-car message depending on
     * which CarData callback fires; the myCar button's action is rebound on each result.
     */
    void loadDatCar() {
        progress_car.setVisibility(View.VISIBLE);

        CarData.getCar(getActivity(), new WebServices.OnGetCar() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSetCar(CarDriver carDriver) {
                no_car.setVisibility(View.GONE);
                progress_car.setVisibility(View.GONE);
                car_layout.setVisibility(View.VISIBLE);
                car_txt.setText(carDriver.getType() + " - " + carDriver.getModel());
                String image = carDriver.getCar_pic();
                try {
                    // A picture value equal to the text "null" means no picture, so the
                    // placeholder in image_car is kept; any exception from the check or from Glide
                    // is ignored and also leaves the placeholder.
                    if (!image.equals("null")) {
                        Glide.with(Objects.requireNonNull(getContext())).load(image).into(image_car);
                    }
                } catch (Exception e) {
                }
                // With a car, the button opens the car details screen.
                button_myCar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getContext(), MyCarActivity.class));
                    }
                });

            }

            @Override
            public void onNoCar() {
                no_car.setVisibility(View.VISIBLE);
                progress_car.setVisibility(View.GONE);
                car_layout.setVisibility(View.GONE);
                // Without a car, the button offers two choices: pick an existing car from a list,
                // after which the car cache is reset and the car screen opens, or add a new car.
                button_myCar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogChoose.show(Objects.requireNonNull(getActivity()), "لا يوجد لديك سيارة", "اختر سيارة", "اضف سيارة", new DialogChoose.OnChoose() {
                            @Override
                            public void onChoose1() {
                                DialogList.loadAndShow(getActivity(), new DialogList.onSelectItem() {
                                    @Override
                                    public void onSelect() {
                                        CarData.reset();
                                        startActivity(new Intent(getContext(), MyCarActivity.class));
                                    }
                                });

                            }

                            @Override
                            public void onChoose2() {
                                startActivity(new Intent(getContext(), AddCarActivity.class));
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                });
            }

            @Override
            public void onFail() {
                // INVISIBLE rather than GONE hides the spinner but keeps its space, and neither
                // the car card nor the no-car message is shown.
                progress_car.setVisibility(View.INVISIBLE);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        loadDatCar();

        WebServices.getCredit(getContext(), new WebServices.OnGetCredit() {
            @Override
            public void onSuccess(String credit) {
                txt_credit.setText(credit);
            }

            @Override
            public void onFail() {

            }
        });
        WebServices.getMyTrip(getContext(), new WebServices.OnGetTrip() {
            @SuppressLint({"SetTextI18n", "DefaultLocale"})
            @Override
            public void onSuccess(final Trip trip) {
                // Stored on the fragment so the call buttons, loadStatue, the countdown text and
                // start can read it later.
                HomeFragment.this.trip = trip;
                button_myTrips.setVisibility(View.VISIBLE);
                layout_trip.setVisibility(View.VISIBLE);
                no_trip.setVisibility(View.GONE);
                // The amount arrives as a string; for example "150.5" is shown as "150.50"
                // followed by the currency suffix.
                double cost_float = Double.parseDouble(trip.getManoy());
                cost.setText(String.format("%.2f", cost_float) + " " + "ج م");
                // Both trip texts are built on a background thread because their getters take a
                // Context and may be slow, and only the finished strings are posted back to the UI
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        final String uploadText = trip.getUpload(getContext());
                        final String downloadText = trip.getDownload(getContext());

                        // Nothing is shown if the fragment has been detached before the thread
                        // finishes.
                        Activity activity = getActivity();
                        if (activity != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                upload.setText(uploadText);
                                download.setText(downloadText);
                            }
                        });
                    }
                }.start();

                // The status request needs trip.getId(), so it can only run after the trip has
                // been stored above.
                loadStatue();

            }

            @Override
            public void onFail() {

                // With no trip, the trip card and the trips button are hidden and the empty
                // message is shown.
                button_myTrips.setVisibility(View.GONE);
                layout_trip.setVisibility(View.GONE);
                no_trip.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Maps the server's numeric trip status to a label; statuses outside 2 to 9 leave the previous
     * label unchanged.
     */
    void loadStatue() {
        WebServices.getTripStatue(trip.getId(), getContext(), new WebServices.OnGetStateTrip() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(int statue) {
                // The countdown is hidden on every answer, and only the future-start branch of
                // status 2 shows it again.
                counttime.setVisibility(View.GONE);
                switch (statue) {
                    case 2:
                        Date to = FormatDate.getDate(trip.getTime());
                        Date from = Calendar.getInstance().getTime();
                        // A start time already past shows the start-trip label with no countdown.
                        if (to.before(from)) {
                            trip_statue.setText("بدء الرحلة");
                            counttime.setVisibility(View.GONE);
                        } else {
                            // For example, a trip at 15:00 checked at 13:30 gives 5,400,000 ms,
                            // which starts a countdown and schedules the reminder alarm.
                            mTimeLeftInMillis = to.getTime() - from.getTime();
                            startTimer();
                            start();
                            trip_statue.setText("وقت بدء الرحلة ");
                            counttime.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        trip_statue.setText("في الطريق");
                        break;
                    case 4:
                        trip_statue.setText("الوصول");
                        break;
                    case 5:
                        trip_statue.setText("التحميل");
                        break;
                    case 6:
                        trip_statue.setText("في الرحلة");
                        break;
                    case 7:
                        trip_statue.setText("التنزيل");
                        break;
                    case 8:
                        trip_statue.setText("انهاء الرحلة");
                        break;
                    case 9:
                        trip_statue.setText("ادخل المبلغ المحصل");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in without placing the call, so no call
     * permission is needed.
     */
    void call(String phone) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phone));
        startActivity(callIntent);
    }

    void startTimer() {
        // A reload replaces the running countdown instead of adding another one.
        if (countDownTimer != null)
            countDownTimer.cancel();
        // Ticks every 1000 ms from the remaining time; onFinish does nothing, so the last text
        // shown stays on screen.
        countDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    private void updateCountDownText() {
        long timeLeftInMillis = mTimeLeftInMillis;
        // Hours and minutes come from whole seconds: 5,400,000 ms is 5400 s, giving 1 hour and 90
        // % 60 = 30 minutes, and leftover seconds are dropped.
        int hours = (int) (timeLeftInMillis / 1000) / 60 / 60;
        int minutes = (int) ((timeLeftInMillis / 1000) / 60) % 60;
        // The label combines the formatted trip time with the remaining hours and minutes, each
        // padded to two digits.
        String timeLeftFormatted = FormatDate.formatTime(trip.getTime()) + " " + "باقي " + String.format("%02d س %02d د", hours, minutes);
        counttime.setText(timeLeftFormatted);
    }


    /**
     * Schedules a wake-up broadcast to AlarmReceiver one hour before the trip start, only when
     * that moment is still in the future. For a 15:00 trip checked at 13:30 the alarm is set for
     * 14:00; checked at 14:30 nothing is scheduled. Because the same receiver intent and request
     * code 0 are reused, the pending intent matches the earlier one and AlarmManager replaces that
     * alarm instead of adding a second. Any exception, such as an unparsable trip time, is
     * swallowed and no alarm is set.
     */
    public void start() {
        try {
            AlarmManager alarmManager = (AlarmManager) Objects.requireNonNull(getContext()).getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(FormatDate.getDate(trip.getTime()));
            calendar.add(Calendar.HOUR_OF_DAY, -1);
            Date date = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            if (calendar.after(c)) {

                System.out.println();
                Intent myIntent = new Intent(getContext(), AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, myIntent, 0);
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so its ticks no longer write into views that have been destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

}
