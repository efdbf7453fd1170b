/*
 * Lets the driver pick one of the supplier's cars. loadAndShow fetches the list from the server
 * behind the shared progress dialog, then showDialog lists the cars and sends the chosen car's id
 * back to the server. The caller's onSelectItem is told only after the server accepts the choice.
 * Each server callback hides the progress dialog first, so every reply closes the spinner.
 */
package oka.truck.com.okadriver.ui.generalcomponents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.util.List;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.models.CarDriver;

public class DialogList {

    public static void loadAndShow(final Activity activity, final onSelectItem selectItem) {
        // Progress.show returns false when the device is offline or the dialog cannot open, and
        // nothing is fetched in that case.
        if (!Progress.show(activity)) {
            return;
        }

        WebServices.getSupplierCars(activity, new WebServices.OnGetSupplierCar() {
            @Override
            public void onSetCars(List<CarDriver> car) {
                Progress.hide();
                showDialog(car ,activity, selectItem);

            }

            @Override
            public void onNoSupplier() {
                Progress.hide();
                Toast.makeText(activity, "في انتظار التوقيع مع مقاول", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail() {
                Progress.hide();
            }
        });


    }

    public static void showDialog(final List<CarDriver> cars , final Activity activity , final onSelectItem selectItem) {
        if (cars.isEmpty()) {
            Toast.makeText(activity,"لا توجد سيارات متاحة الان", Toast.LENGTH_SHORT).show();
            return;
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                android.R.layout.select_dialog_singlechoice);
        for (CarDriver car : cars) {
            // Rows are added in list order, so the clicked row index is also the index into cars.
            // A car of type T, model M and number N shows as two lines, "T - M" and "number: N".
            adapter.add(car.getType()+" - "+car.getModel()+"\n"+"number: "+car.getNumber());

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("اختر سيارة");
        // The -1 means no row starts out checked.
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int item) {
                if (!Progress.show(activity)) {
                    return;
                }

                WebServices.driverChooseCar(cars.get(item).getId(),activity, new WebServices.OnUpdateUserInfo() {
                    @Override
                    public void onError(String message) {
                        Progress.hide();
                        Toast.makeText(activity,message, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(String message) {
                        Progress.hide();
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        selectItem.onSelect();
                        // The list closes only on success; after an error or a failure it stays
                        // open so the driver can pick again.
                        dialogInterface.dismiss();


                    }

                    @Override
                    public void onFail() {
                        Progress.hide();

                    }
                });

            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface di, final int which) {
                di.dismiss();
            }
        });
        builder.show();

    }

    public interface onSelectItem{
        void onSelect();
    }


}
