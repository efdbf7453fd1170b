/*
 * Screen for registering a new vehicle or, when started with the extra "type" equal to "e",
 * editing the driver's current one. onCreate fills a list of car categories from
 * WebServices.getCars. In edit mode it also loads the current car through CarData.getCar to
 * prefill the plate and licence fields. The static setSelect records the chosen sub car's id and
 * title in static fields that confirm later reads. confirm checks the selection, plate and licence
 * in that order, then sends either editCar or addCar and finishes the activity on success.
 */
package oka.truck.com.okadriver.ui.home.mycar.addcar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alimuzaffar.lib.pin.PinEntryEditText;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.CarData;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.models.Car;
import oka.truck.com.okadriver.data.models.CarDriver;
import oka.truck.com.okadriver.ui.generalcomponents.CustomDialog;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;
import oka.truck.com.okadriver.ui.generalcomponents.customView.CustomAppBar;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextName;
import oka.truck.com.okadriver.ui.home.mycar.addcar.adapters.CarAdapter;

public class AddCarActivity extends AppCompatActivity {

    /**
     * Shared with CarAdapter by reference, so the clear and addAll in onSuccess followed by
     * notifyDataSetChanged is what refreshes the list.
     */
    List<Car> cs = new ArrayList<>();
    ProgressBar progress_cars;
    CarAdapter carAdapter;
    /**
     * Static, so these outlive this activity; only checkSelectCar is reset in onCreate, and
     * confirm requires both a non-empty carId and checkSelectCar true, so a stale carId from an
     * earlier visit does not pass alone.
     */
    static String carId = "", car_t = "";
    /**
     * setSelect writes to this view, so onCreate has to have found it before any selection is
     * made.
     */
    @SuppressLint("StaticFieldLeak")
    static TextView car_title;
    static boolean checkSelectCar;
    CustomEditTextName licenceCar;
    PinEntryEditText pinEntry;
    /**
     * type is the intent extra that turns on edit mode when it equals "e"; cid is the existing
     * car's id, set only by the edit-mode CarData.getCar callback and passed to editCar.
     */
    String type, cid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        // Resets the static selection flag so a selection made in an earlier instance of this
        // screen is not counted.
        checkSelectCar = false;

        progress_cars = findViewById(R.id.progress_cars);
        RecyclerView list_of_cars = findViewById(R.id.list_of_cars);
        list_of_cars.setHasFixedSize(true);

        carAdapter = new CarAdapter(cs, this);
        list_of_cars.setAdapter(carAdapter);

        // Without a connection the progress bar is hidden and onCreate returns here, so the plate
        // field, licence field, car_title and type are left unset.
        if (Progress.checkInternetSnackbar(this))
            WebServices.getCars(this, new WebServices.OnGetCars() {
                @Override
                public void onSuccess(List<Car> cars) {
                    cs.clear();
                    cs.addAll(cars);
                    carAdapter.notifyDataSetChanged();

                    progress_cars.setVisibility(View.GONE);
                }

                @Override
                public void onFail() {
                    progress_cars.setVisibility(View.GONE);
                }
            });
        else {
            progress_cars.setVisibility(View.GONE);
            return;
        }

        View v = getWindow().getDecorView()
                .findViewById(android.R.id.content);
        pinEntry = v.findViewById(R.id.txt_pin_entry);

        licenceCar = new CustomEditTextName(v, R.id.car_lic, R.id.error_car_lic,
                R.id.line_car_lic, "ادخل رقم الرخصة", AddCarActivity.this);

        car_title = findViewById(R.id.car_title);

        type = getIntent().getStringExtra("type");
        // In edit mode the callback prefills the plate and licence and keeps the car id; onNoCar
        // and onFail leave the fields empty and cid null.
        if (type != null && type.equals("e")) {
            new CustomAppBar(this, R.string.edit_car);
            CarData.getCar(this, new WebServices.OnGetCar() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSetCar(CarDriver car) {

                    pinEntry.setText(car.getNumber());
                    licenceCar.getEditor().setText(car.getLicence());
                    cid = car.getId();

                }

                @Override
                public void onNoCar() {

                }

                @Override
                public void onFail() {
                }
            });

        } else
            new CustomAppBar(this, R.string.add_car);
    }

    /**
     * Checks run in order: selection, non-empty plate, plate format, licence, then Progress.show;
     * each one that fails returns before any request is sent.
     */
    public void confirm(View view) {
        if (carId.isEmpty() || !checkSelectCar) {
            Toast.makeText(this, "اختر نوع السيارة", Toast.LENGTH_LONG).show();
            return;
        }

        String car_num = pinEntry.getText().toString();

        if (car_num.isEmpty()) {
            Toast.makeText(this, "ادخل رقم اللوحة السيارة", Toast.LENGTH_LONG).show();
            return;
        }
        // Plates shorter than 4 characters are rejected; plates of 4 or 5 characters must parse as
        // a whole integer, so "1234" passes and "AB12" opens the hint dialog.
        if (car_num.length() < 4) {
            hintDailog();
            return;
        }
        if (car_num.length() < 6) {
            try {
                Integer.parseInt(car_num);
            } catch (Exception e) {
                hintDailog();
                return;
            }
        }

        // The length is at least 4 here, so both substrings stay in range.
        String numtxt = car_num.substring(0, 2);
        System.out.println(numtxt);

        // the first two characters must be either all digits or contain no digits
        if (numtxt.matches(".*\\d.*")) {
            try {
                Integer.parseInt(numtxt);
            } catch (Exception e) {
                hintDailog();
                return;
            }
        }
        // Everything from index 3 on must parse as an integer, and the character at index 2 is not
        // checked; for "AB1234", numtxt is "AB" with no digits and "234" parses, so the plate
        // passes.
        String numtxt1 = car_num.substring(3);
        try {
            Integer.parseInt(numtxt1);
        } catch (Exception e) {
            hintDailog();
            return;
        }

        if (!licenceCar.checkInputTextLic()) {
            return;
        }
        String car_lic = licenceCar.getText();

        // When Progress.show returns false nothing is sent; every callback below hides the
        // progress again.
        if (!Progress.show(this))
            return;

        // Edit mode sends the stored cid along with the chosen type. On success it calls
        // CarData.reset and closes the screen. On error it shows the server message, and onFail
        // only hides the progress.
        if (type != null && type.equals("e")) {
            WebServices.editCar(cid, carId, car_num, car_lic, this,
                    new WebServices.OnUpdateUserInfo() {

                        @Override
                        public void onError(String error) {
                            Progress.hide();
                            Toast.makeText(AddCarActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(String msg) {
                            Progress.hide();
                            CarData.reset();
                            Toast.makeText(AddCarActivity.this, msg, Toast.LENGTH_LONG).show();
                            finish();
                        }

                        @Override
                        public void onFail() {
                            Progress.hide();
                        }
                    });
        } else
            WebServices.addCar(carId, car_num, car_lic, this, new WebServices.OnUpdateUserInfo() {

                @Override
                public void onError(String error) {
                    Progress.hide();
                    Toast.makeText(AddCarActivity.this, error, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String msg) {
                    Progress.hide();
                    CarData.resetStatue();
                    Toast.makeText(AddCarActivity.this, msg, Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void onFail() {
                    Progress.hide();
                }
            });
    }

    /**
     * Records the chosen sub car in the static fields that confirm reads; deselecting clears only
     * the title and the flag and leaves carId and car_t unchanged, which is enough because confirm
     * also checks the flag.
     */
    public static void setSelect(boolean selected, String t, String id) {
        checkSelectCar = selected;
        if (checkSelectCar) {
            car_title.setText(t);
            AddCarActivity.car_t = t;
            carId = id;
        } else {
            car_title.setText("");
        }
    }

    /**
     * Shows the plate-format help used by every plate-format check in confirm; both listener
     * callbacks are empty.
     */
    void hintDailog() {
        CustomDialog.showDialog(this, "رقم اللوحة غير صالح",
                "* تأكد من أنك أدخلت الحروف أولا ثم الأرقام او أرقام فقط بنائاً علي بيانات الرخصة\n\n"
                        + "* تأكد من أنك أدخلت اللوحة من اليمين إلي اليسار", "موافق", "", new CustomDialog.DialogListeners() {
                    @Override
                    public void onYes() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

}
