/*
 * Holds one trip's fields: the s_ and r_ name and number pairs, date, time, manoy, driver, car,
 * good, statue, distance, payment method, cancel flag, car icon, and the upload and download
 * coordinates. Text fields are stored as given with no parsing. The only computed results are the
 * upload and download place names, looked up from the coordinates on each call, and the car icon
 * string.
 */
package oka.truck.com.okadriver.data.models;

import android.content.Context;

import oka.truck.com.okadriver.ui.home.map.MapDirection;

public class Trip {
    private String id;
    private int rat;
    private String s_nmae;
    private String r_nmae;
    private String s_number;
    private String r_number;
    /**
     * date and time are separate strings and are not checked against any format here.
     */
    private String date;
    private String time;
    private String manoy;
    private String driver;
    private String car;
    private double latUpload;
    private double lngUpload;
    private double latDownload;
    private double lngDownload;
    private String distance;
    private String statue;
    private String good;
    private String payment_method;
    private String car_icon;
    private boolean cancel;

    public String getS_nmae() {
        return s_nmae;
    }

    public void setS_nmae(String s_nmae) {
        this.s_nmae = s_nmae;
    }

    public String getR_nmae() {
        return r_nmae;
    }

    public void setR_nmae(String r_nmae) {
        this.r_nmae = r_nmae;
    }

    public String getS_number() {
        return s_number;
    }

    public void setS_number(String s_number) {
        this.s_number = s_number;
    }

    public String getR_number() {
        return r_number;
    }

    public void setR_number(String r_number) {
        this.r_number = r_number;
    }

    /**
     * The constructor leaves s_nmae, r_nmae, s_number and r_number null; fill them with their
     * setters. Arguments do not follow field order: pay goes to payment_method and carIcon to
     * car_icon, and the four coordinates come last as upload latitude, upload longitude, download
     * latitude, download longitude.
     */
    public Trip(boolean cancel, String id, int rat, String date, String time, String manoy,
                String driver, String car, String good, String statue,
                String distance, String pay, String carIcon,
                double latUpload, double lngUpload, double latDownload, double lngDownload) {
        this.rat = rat;
        this.date = date;
        this.time = time;
        this.manoy = manoy;
        this.driver = driver;
        this.car = car;
        this.good = good;
        this.statue = statue;
        this.latUpload = latUpload;
        this.lngUpload = lngUpload;
        this.latDownload = latDownload;
        this.lngDownload = lngDownload;
        this.distance = distance;
        this.id = id;
        this.payment_method = pay;
        this.cancel = cancel;
        this.car_icon = carIcon;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getStatue() {
        return statue;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public int getRat() {
        return rat;
    }

    public void setRat(int rat) {
        this.rat = rat;
    }

    /**
     * Passes the upload coordinates and the "city" argument to
     * MapDirection.getCompleteAddressString and returns its text unchanged; nothing is cached, so
     * each call repeats the lookup and needs a Context.
     */
    public String getUpload(Context c) {
        return MapDirection.getCompleteAddressString(latUpload, lngUpload, "city", c);
    }

    /**
     * Same as getUpload but with the download coordinates.
     */
    public String getDownload(Context c) {
        return MapDirection.getCompleteAddressString(latDownload, lngDownload, "city", c);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getManoy() {
        return manoy;
    }

    public void setManoy(String manoy) {
        this.manoy = manoy;
    }

    public double getLatUpload() {
        return latUpload;
    }

    public void setLatUpload(double latUpload) {
        this.latUpload = latUpload;
    }

    public double getLngUpload() {
        return lngUpload;
    }

    public void setLngUpload(double lngUpload) {
        this.lngUpload = lngUpload;
    }

    public double getLatDownload() {
        return latDownload;
    }

    public void setLatDownload(double latDownload) {
        this.latDownload = latDownload;
    }

    public double getLngDownload() {
        return lngDownload;
    }

    public void setLngDownload(double lngDownload) {
        this.lngDownload = lngDownload;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public String getCar_icon() {
        // String concatenation never yields null: a missing icon comes back as the four-letter
        // text "null", so callers that test for null will not see it.
        return "" + car_icon;
    }

    public void setCar_icon(String car_icon) {
        this.car_icon = car_icon;
    }
}
