/*
 * Caches the driver's car and its status in static fields, so later callers get an immediate
 * answer instead of a web request. Lookups reply through listener interfaces. reset and
 * resetStatue clear the cache, so the next lookup fetches again, while setStatue overwrites the
 * status locally without asking the server.
 */
package oka.truck.com.okadriver.data.apis;

import android.app.Activity;
import android.content.Context;

import oka.truck.com.okadriver.data.models.CarDriver;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;

public class CarData {
    private static CarDriver carDriver;
    private static CarStatue statue;

    public static void getStatue(Context context, OnGetCarStatus carStatus) {
        // Only a missing or onTrip status is fetched again; online, offline and noCar are answered
        // from the cache until it is cleared or set.
        if (statue == null || statue == CarStatue.onTrip)
            WebServices.getCarStatus(context, new WebServices.OnGetCarStatus() {
                @Override
                public void onSetStatus(CarStatue status) {
                    statue = status;
                    carStatus.onSetStatus(statue);
                }

                @Override
                public void onFail() {
                    carStatus.onFail();
                }
            });
        else
            carStatus.onSetStatus(statue);
    }

    public static void getCar(Activity activity, WebServices.OnGetCar onGetCar) {
        if (carDriver == null) {
            // With no cached car and no connection, no callback is made at all; onNoCar and onFail
            // leave the cache empty, so the next call retries.
            if (Progress.checkInternetSnackbar(activity)) {
                WebServices.getDriverFullCarData(activity, new WebServices.OnGetCar() {
                    @Override
                    public void onSetCar(CarDriver car) {
                        carDriver = car;
                        onGetCar.onSetCar(carDriver);
                    }

                    @Override
                    public void onNoCar() {
                        onGetCar.onNoCar();
                    }

                    @Override
                    public void onFail() {
                        onGetCar.onFail();
                    }
                });
            }
        } else
            onGetCar.onSetCar(carDriver);

    }

    public static void resetStatue() {
        statue = null;
    }

    public static void reset() {
        statue = null;
        carDriver = null;
    }

    public static void setStatue(boolean b) {
        if (b)
            statue = CarStatue.online;
        else
            statue = CarStatue.offline;

    }

    public interface OnGetCarStatus {
        void onSetStatus(CarStatue statue);

        void onFail();
    }
}
