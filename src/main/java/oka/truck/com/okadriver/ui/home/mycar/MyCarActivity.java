/*
 * Shows the driver's current car and lets the driver choose up to three preferred goods types,
 * open the car editor, or leave the car. onCreate binds the views and loads the current
 * preferences. onResume calls loadData, which fetches the car, stores it in carDriver and switches
 * the leave and edit buttons by owner. openGoods needs carDriver to be set. It fetches the full
 * goods list into goods, and showgoods then builds a multi-choice dialog pre-checked from
 * goods_fav. Confirming sends the chosen ids and reloads the preferences.
 */
package oka.truck.com.okadriver.ui.home.mycar;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.CarData;
import oka.truck.com.okadriver.data.apis.CarStatue;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.models.CarDriver;
import oka.truck.com.okadriver.data.models.Good;
import oka.truck.com.okadriver.ui.generalcomponents.CustomDialog;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;
import oka.truck.com.okadriver.ui.generalcomponents.customView.CustomAppBar;
import oka.truck.com.okadriver.ui.home.mycar.addcar.AddCarActivity;

public class MyCarActivity extends AppCompatActivity {
    /**
     * This is null until the loadData callback runs, which is why openGoods checks it.
     */
    CarDriver carDriver;
    TextView fev_goods;
    ImageView image_car;
    TextView lic_txt;
    TextView num_txt;
    ProgressBar progress_goods;
    TextView type_txt;
    /**
     * goods holds the full list from getGoods, and its order sets the dialog rows. goods_fav holds
     * the car's current preferred types from loadFevGoods.
     */
    List<Good> goods = new ArrayList<>();
    List<Good> goods_fav = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car);
        new CustomAppBar(this,R.string.my_car);

        image_car = findViewById(R.id.image_car);
        progress_goods = findViewById(R.id.progress_goods);
        fev_goods = findViewById(R.id.fev_goods);
        lic_txt = findViewById(R.id.lic_txt);
        num_txt = findViewById(R.id.num_txt);
        type_txt = findViewById(R.id.type_txt);

        loadFevGoods();
    }

    /**
     * Without a connection the spinner is hidden and no request is made. The preference text then
     * keeps whatever it showed before.
     */
    private void loadFevGoods() {
        if(!Progress.checkInternetSnackbar(this)){
            progress_goods.setVisibility(View.GONE);
            return;
        }
        progress_goods.setVisibility(View.VISIBLE);
        WebServices.getCarPreferredGoodsType(this, new WebServices.OnGetGoods() {
            @Override
            public void onSuccess(List<Good> goods) {
                goods_fav.clear();
                goods_fav.addAll(goods);
                progress_goods.setVisibility(View.GONE);
                fev_goods.setVisibility(View.VISIBLE);

                StringBuilder type = new StringBuilder();
                for (Good good : goods) {
                    type.append(" - ").append(good.getTitle());
                }
                // The titles are joined with a leading separator that is then removed once. For
                // example, A and B give " - A - B", which becomes "A - B". An empty list gives an
                // empty string.
                fev_goods.setText(type.toString().replaceFirst(" - ",""));

            }

            @Override
            public void onFail() {
                progress_goods.setVisibility(View.INVISIBLE);

            }
        });
    }

    public void openGoods(View view) {
        // Preferred goods are never changed for a supplier-owned car, nor before a car has loaded.
        if(carDriver == null || carDriver.getOwner().equals("supplier"))return;

        // When Progress.show returns false, no request is sent.
        if(!Progress.show(this))return;

        WebServices.getGoods(this, new WebServices.OnGetGoods() {
            @Override
            public void onSuccess(List<Good> g_goods) {
                Progress.hide();

                goods.clear();
                goods.addAll(g_goods);
                showgoods();
            }

            @Override
            public void onFail() {
                Progress.hide();

            }
        });
    }

    private void showgoods() {
        // data and state line up index for index with goods. Every row starts unchecked until the
        // favourites are matched below.
        String[] data = new String[goods.size()];
        boolean[] state = new boolean[goods.size()];
        for (int i = 0; i < goods.size(); i++) {
            data[i] = goods.get(i).getTitle();
            state[i] = false;
        }

        // ids is shared by the checkbox listener and the confirm handler, and it holds the ids of
        // the checked rows.
        List<String> ids = new ArrayList<>();


        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("اختر الحمولة المفضلة");

        builderSingle.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });

        // Because the dialog cannot be cancelled, only the cancel and confirm buttons close it.
        builderSingle.setCancelable(false);
        builderSingle.setPositiveButton(R.string.confirm, (dialogInterface, i) -> {
            System.out.println(ids.size());
            // With more than three ids, a toast is shown and the same builder shows the dialog
            // again. ids keeps its contents, so the user must uncheck rows to go on.
            if (ids.size() > 3) {
                Toast.makeText(MyCarActivity.this, "الحد الأقصى 3 انواع", Toast.LENGTH_LONG).show();
                builderSingle.show();
                return;
            }

            // ids are joined with commas inside brackets, and the trailing comma is removed. For
            // example, ids 4 and 7 give "[4,7]", and no ids give "[]".
            StringBuilder types = new StringBuilder("[");
            if (ids.size() != 0) {
                for (String ig : ids) {
                    types.append(ig).append(",");
                }
                types.deleteCharAt(types.length() - 1);
            }
            types.append("]");
            System.out.println(types);
            if(!Progress.show(this))return;
            // carDriver is non-null here, because openGoods returns before this dialog can exist
            // when it is null.
            WebServices.addCarPreferredGoodsType(carDriver.getId(), types.toString(), this, new WebServices.OnChangeCar() {
                @Override
                public void onSuccess() {
                    Progress.hide();
                    dialogInterface.dismiss();
                    // Reloading refreshes goods_fav, so the next dialog pre-checks the new
                    // selection.
                    loadFevGoods();
                }

                @Override
                public void onFail() {
                    Progress.hide();
                }
            });

        });


        // Each favourite found in the full list is pre-checked and added to ids. Confirming
        // without changes then resends the same set. This must run before state is passed to
        // setMultiChoiceItems.
        ids.clear();
        for (Good fev_good : goods_fav) {
            for (int i = 0; i < goods.size(); i++) {
                if (goods.get(i).getId().equals(fev_good.getId())) {
                    ids.add(fev_good.getId());
                    state[i] = true;
                }
            }
        }


        builderSingle.setMultiChoiceItems(data, state, (dialog, which, isChecked) -> {

            // remove(Object) takes out one matching id string, which keeps ids in step with the
            // checkboxes.
            if (isChecked)
                ids.add(goods.get(which).getId());
            else
                ids.remove(goods.get(which).getId());

        });

        builderSingle.show();

    }

    public void openAddcar(View view) {
        Intent intent = new Intent(this, AddCarActivity.class);
        intent.putExtra("type","e");
        startActivity(intent);
    }

    public void openleavecar(View view) {
        CustomDialog.showDialog(this, "ترك السيارة", "هل انت متأكد انك تريد ترك هذه السيارة؟", "نعم", "الغاء", new CustomDialog.DialogListeners() {
            @Override
            public void onYes() {
                if(!Progress.show(MyCarActivity.this))return;
                WebServices.driverLeaveCar(MyCarActivity.this, new WebServices.OnChangeCar() {
                    @Override
                    public void onSuccess() {
                        Progress.hide();
                        // The cached car data is reset before the screen closes, so the next read
                        // fetches it again.
                        CarData.reset();
                        finish();
                    }

                    @Override
                    public void onFail() {
                        Progress.hide();

                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });


    }

    /**
     * This runs from onResume, so the car shown is refreshed after returning from AddCarActivity.
     */
    void loadData(){
        CarData.getCar(this, new WebServices.OnGetCar() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onSetCar(CarDriver car) {
                carDriver = car;
                type_txt.setText(car.getType() + " - " + car.getModel());
                // Replacing the empty pattern puts a space between every character and at both
                // ends, so "123" becomes " 1 2 3 ".
                num_txt.setText(car.getNumber().replaceAll("", " "));
                lic_txt.setText(car.getLicence());
                String imgUrl = car.getCar_pic();
                // A missing picture is compared against the string "null", not against a null
                // reference.
                if (!imgUrl.equals("null"))
                    Glide.with(MyCarActivity.this).load(imgUrl).into(image_car);

                //onTrip
                CarData.getStatue(MyCarActivity.this, new CarData.OnGetCarStatus() {
                    @Override
                    public void onSetStatus(CarStatue statue) {
                        // While the car is on a trip, neither button's visibility is changed, so
                        // both keep their layout defaults.
                        if (statue == CarStatue.onTrip){
                            return;
                        }
                        // A supplier-owned car shows only the leave button. Any other owner shows
                        // only the edit button.
                        if (carDriver.getOwner().equals("supplier")){
                            findViewById(R.id.button_leave).setVisibility(View.VISIBLE);
                            findViewById(R.id.button_edit).setVisibility(View.GONE);
                        }else {
                            findViewById(R.id.button_leave).setVisibility(View.GONE);
                            findViewById(R.id.button_edit).setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFail() {

                    }});
            }

            @Override
            public void onNoCar() {

            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }
}
