/*
 * Runs every backend call as one asynchronous form POST. request builds the body from key, value
 * pairs, sends it on a shared three-thread pool and posts the parsed reply back to the main
 * looper. The public methods pick a route and parameters and adapt the reply to a listener, either
 * directly or through send, sms and done, which map ok, refused and no-reply onto
 * OnUpdateUserInfo, OnSendSms and Done. The list, carDriver and trip helpers turn reply arrays and
 * objects into models, throwing JSONException on any missing key so the call ends in its failure
 * callback. The shared state is the pool and the token from SharedPreferencesModel, which logIn
 * writes and later calls send.
 */
package oka.truck.com.okadriver.data.apis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.models.Car;
import oka.truck.com.okadriver.data.models.CarDriver;
import oka.truck.com.okadriver.data.models.City;
import oka.truck.com.okadriver.data.models.District;
import oka.truck.com.okadriver.data.models.Good;
import oka.truck.com.okadriver.data.models.SubCar;
import oka.truck.com.okadriver.data.models.Trip;
import oka.truck.com.okadriver.data.models.User;
import oka.truck.com.okadriver.data.sharedpreferences.LoginState;
import oka.truck.com.okadriver.data.sharedpreferences.SharedPreferencesModel;

/**
 * The backend API. Every call is a form-encoded POST to base_url + route, sent on a small worker
 * pool with the saved token as "Authorization: Bearer". The server answers JSON
 * {"ok": bool, "message": text, ...}; callbacks run on the main thread.
 */
public class WebServices {
    /**
     * Message that sms passes to OnSendSms.onFail when no usable reply arrives, since that
     * interface has no failure callback without an argument.
     */
    private static final String NO_REPLY = "تعذر الاتصال بالخادم";
    /**
     * Shared by every call: at most three requests run at once and the rest queue; daemon threads
     * do not keep the JVM from exiting while requests are pending.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "web-services");
        t.setDaemon(true);
        return t;
    });

    /**
     * Success handler; it may throw JSONException while reading the reply, and request turns that
     * into the fail callback.
     */
    public interface Ok {
        void on(JSONObject reply) throws JSONException;
    }

    /**
     * Receives the server's message for an "ok": false reply, or "" when that reply has no
     * message, because request reads it with optString.
     */
    public interface Refused {
        void on(String message);
    }

    /**
     * ok gets a reply with "ok": true, refused the message of "ok": false; fail runs when there is
     * no usable reply (no connection, HTTP error, bad JSON). params are key, value pairs.
     */
    public static void request(Context context, String route, Ok ok, Refused refused, Runnable fail,
                               String... params) {
        // The URL and token are read on the caller's thread before the task is queued, so a login
        // saved after this call does not change this request's header.
        final String url = context.getString(R.string.base_url) + route;
        final String token = SharedPreferencesModel.getToken(context);
        POOL.execute(() -> {
            JSONObject reply = null;
            try {
                StringBuilder body = new StringBuilder();
                // Pairs are URL-encoded as UTF-8 and a null value becomes empty. For example,
                // ("phone", "0100 5", "pin", null) gives "phone=0100+5&pin=". A trailing key with
                // no value is dropped, because the loop needs i + 1 < length.
                for (int i = 0; i + 1 < params.length; i += 2) {
                    body.append(i == 0 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                            .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
                }
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                // Ten seconds to connect and twenty to read; a timeout throws and ends in fail.
                con.setConnectTimeout(10000);
                con.setReadTimeout(20000);
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // An empty stored token sends no Authorization header at all.
                if (!token.isEmpty())
                    con.setRequestProperty("Authorization", "Bearer " + token);
                // Writing the body sends the request; try-with-resources closes the stream before
                // the response code is read.
                try (OutputStream out = con.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                // Any status other than 200 leaves reply null, so such a response goes to fail and
                // never to ok or refused, even when its body is JSON.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (Scanner in = new Scanner(con.getInputStream(), "UTF-8")) {
                        // The \A delimiter makes next() return the whole body as one token. An
                        // empty body throws NoSuchElementException and non-JSON text throws
                        // JSONException; the catch below takes both as no reply.
                        reply = new JSONObject(in.useDelimiter("\\A").next());
                    }
                }
                con.disconnect();
            } catch (Exception ignored) {
                // no usable reply
            }
            // Copied into an effectively final local so the main-thread lambda can capture it.
            final JSONObject r = reply;
            // Callbacks run on the main looper, so listeners may touch views directly.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (r == null) {
                    fail.run();
                } else if (!r.optBoolean("ok")) {
                    refused.on(r.optString("message"));
                } else {
                    try {
                        ok.on(r);
                    } catch (JSONException e) {
                        fail.run();
                    }
                }
            });
        });
    }

    /**
     * Adapter for OnUpdateUserInfo: success passes the reply's message ("" if absent), a refusal
     * goes to onError with its message, and no reply goes to onFail.
     */
    private static void send(Context c, String route, OnUpdateUserInfo l, String... params) {
        request(c, route, r -> l.onSuccess(r.optString("message")), l::onError, l::onFail, params);
    }

    /**
     * Adapter for OnSendSms, whose only failure callback takes text: a refusal passes the server's
     * message and a missing reply passes NO_REPLY.
     */
    private static void sms(Context c, String route, OnSendSms l, String... params) {
        request(c, route, r -> l.onSuccess(), l::onFail, () -> l.onFail(NO_REPLY), params);
    }

    /**
     * Adapter for Done listeners: a refusal and a missing reply both end in onFail, and the
     * server's message is dropped.
     */
    private static void done(Context c, String route, Done l, String... params) {
        request(c, route, r -> l.onSuccess(), m -> l.onFail(), l::onFail, params);
    }

    // ---- account ----

    public static void checkNumber(String phone, Context c, OnCheckPhone l) {
        // The reply's "new" boolean is passed on; a missing or non-boolean value throws
        // JSONException and so ends in onFail.
        request(c, "checkNumber", r -> l.onSuccess(r.getBoolean("new")), m -> l.onFail(), l::onFail,
                "phone", phone);
    }

    public static void userRegisterByPhone(String phone, Context c, OnSendSms l) {
        sms(c, "userRegisterByPhone", l, "phone", phone);
    }

    public static void confirmPin(String phone, String pin, Context c, OnSendSms l) {
        sms(c, "confirmPin", l, "phone", phone, "pin", pin);
    }

    public static void createAccount(String phone, String password, String email, String natId, String name,
                                     String city, String district, Context c, OnUpdateUserInfo l) {
        send(c, "createAccount", l, "phone", phone, "password", password, "email", email, "nat_id", natId,
                "name", name, "city", city, "district", district);
    }

    /**
     * Saves the login for active and inactive accounts; an inactive one gets onLoginEnded.
     */
    public static void logIn(String phone, String password, Context c, OnLogIn l, LoginSession session) {
        // Both getString and getBoolean run before saveDataLogin, so a reply lacking either saves
        // nothing and ends in onFail. A refusal also goes to onFail without its message.
        request(c, "logIn", r -> {
            String token = r.getString("token");
            boolean active = r.getBoolean("active");
            SharedPreferencesModel.saveDataLogin(LoginState.IN, token, c);
            if (active)
                l.onSuccess();
            else
                session.onLoginEnded();
        }, m -> l.onFail(), l::onFail, "phone", phone, "password", password);
    }

    public static void validateUSer(String token, Context c, OnCheckPhone l, LoginSession session) {
        // Unlike logIn, a refusal here ends the session; onFail is reached only with no usable
        // reply or a bad "active" field. The token goes as a form field in addition to any header
        // that request adds.
        request(c, "validateUser", r -> {
            if (r.getBoolean("active"))
                l.onSuccess(true);
            else
                session.onLoginEnded();
        }, m -> session.onLoginEnded(), l::onFail, "token", token);
    }

    /**
     * username is a phone number or an email; the code goes to the account's phone.
     */
    public static void forgetPassword(String username, Context c, OnUpdateUserInfo l) {
        send(c, "forgetPassword", l, "username", username);
    }

    public static void checkToken(String username, String code, Context c, OnUpdateUserInfo l) {
        send(c, "checkToken", l, "username", username, "code", code);
    }

    public static void changePasswordUT(String username, String code, String password, Context c,
                                        OnUpdateUserInfo l) {
        send(c, "changePasswordUT", l, "username", username, "code", code, "password", password);
    }

    public static void changePassword(String oldPassword, String password, Context c, OnUpdateUserInfo l) {
        send(c, "changePassword", l, "old_password", oldPassword, "password", password);
    }

    public static void getCities(Context c, OnGetCities l) {
        // Each City gets its name and its districts array. One malformed city or district fails
        // the whole call through onFail, with no partial list.
        request(c, "cities", r -> l.onSuccess(list(r.getJSONArray("cities"), o -> new City(o.getString("name"),
                list(o.getJSONArray("districts"), d -> new District(d.getString("id"), d.getString("name")))))),
                m -> l.onFail(), l::onFail);
    }

    // ---- profile ----

    public static void getUserData(Context c, OnGetUserData l) {
        request(c, "userData", r -> {
            // A missing "user" object throws and ends in onFail, while missing fields inside it
            // become "" through optString.
            JSONObject o = r.getJSONObject("user");
            l.onSuccess(new User(o.optString("name"), o.optString("email"), o.optString("phone"),
                    o.optString("address"), o.optString("city"), o.optString("nat_id"),
                    o.optString("profile_picture")));
        }, m -> l.onFail(), l::onFail);
    }

    public static void updateUserInfo(String name, String address, String city, Context c, OnUpdateUserInfo l) {
        send(c, "updateUserInfo", l, "name", name, "address", address, "city", city);
    }

    public static void uploadImage(String natId, byte[] image, Context c, OnUpdateUserInfo l) {
        // The bytes become a Base64 form field without line breaks, which request URL-encodes
        // again, so '+' and '/' are sent as %2B and %2F.
        send(c, "uploadImage", l, "nat_id", natId, "image", Base64.encodeToString(image, Base64.NO_WRAP));
    }

    public static void contactUs(String name, String phone, String email, String message, Context c,
                                 OnUpdateUserInfo l) {
        send(c, "contactUs", l, "name", name, "phone", phone, "email", email, "message", message);
    }

    public static void getCredit(Context c, OnGetCredit l) {
        request(c, "credit", r -> l.onSuccess(r.getString("credit")), m -> l.onFail(), l::onFail);
    }

    // ---- car ----

    public static void getCarStatus(Context c, OnGetCarStatus l) {
        // The status text must exactly match the name of a CarStatue constant for valueOf.
        request(c, "carStatus", r -> l.onSetStatus(CarStatue.valueOf(r.getString("status"))),
                m -> l.onFail(), l::onFail);
    }

    public static void changeCarStatus(Context c, OnChangeStateCar l) {
        request(c, "changeCarStatus", r -> l.onSuccess(r.getBoolean("online")), m -> l.onFail(), l::onFail);
    }

    public static void getDriverFullCarData(Context c, OnGetCar l) {
        request(c, "driverCar", r -> {
            // isNull is true both when "car" is absent and when it is JSON null; either case calls
            // onNoCar.
            if (r.isNull("car"))
                l.onNoCar();
            else
                l.onSetCar(carDriver(r.getJSONObject("car")));
        }, m -> l.onFail(), l::onFail);
    }

    public static void getCars(Context c, OnGetCars l) {
        // Each car carries its sub types; Car takes its icon after the sub-car list.
        request(c, "cars", r -> l.onSuccess(list(r.getJSONArray("cars"), o -> new Car(o.getString("id"),
                o.getString("title"), list(o.getJSONArray("sub_cars"), s -> new SubCar(s.getString("id"),
                s.getString("title"), s.getString("icon"))), o.getString("icon")))), m -> l.onFail(), l::onFail);
    }

    public static void addCar(String subCarId, String number, String licence, Context c, OnUpdateUserInfo l) {
        send(c, "addCar", l, "sub_car", subCarId, "number", number, "licence", licence);
    }

    public static void editCar(String carId, String subCarId, String number, String licence, Context c,
                               OnUpdateUserInfo l) {
        send(c, "editCar", l, "car", carId, "sub_car", subCarId, "number", number, "licence", licence);
    }

    public static void getGoods(Context c, OnGetGoods l) {
        goods(c, "goods", l);
    }

    public static void getCarPreferredGoodsType(Context c, OnGetGoods l) {
        goods(c, "carGoods", l);
    }

    private static void goods(Context c, String route, OnGetGoods l) {
        // getGoods and getCarPreferredGoodsType share this parser and differ only in route, so
        // both replies need a "goods" array of objects with id and title.
        request(c, route, r -> l.onSuccess(list(r.getJSONArray("goods"),
                o -> new Good(o.getString("id"), o.getString("title")))), m -> l.onFail(), l::onFail);
    }

    /**
     * goods is an id list such as "[4,7]", at most three.
     */
    public static void addCarPreferredGoodsType(String carId, String goods, Context c, OnChangeCar l) {
        done(c, "setCarGoods", l, "car", carId, "goods", goods);
    }

    public static void getSupplierCars(Context c, OnGetSupplierCar l) {
        request(c, "supplierCars", r -> {
            // When "supplier" is false, "cars" is never read. When it is true, each car goes
            // through the same parser as getDriverFullCarData.
            if (!r.getBoolean("supplier"))
                l.onNoSupplier();
            else
                l.onSetCars(list(r.getJSONArray("cars"), WebServices::carDriver));
        }, m -> l.onFail(), l::onFail);
    }

    public static void driverChooseCar(String carId, Context c, OnUpdateUserInfo l) {
        send(c, "chooseCar", l, "car", carId);
    }

    public static void driverLeaveCar(Context c, OnChangeCar l) {
        done(c, "leaveCar", l);
    }

    // ---- trips ----

    public static void getMyReadyTrips(Context c, OnGetMyReadyTrips l) {
        request(c, "readyTrips", r -> {
            JSONObject t = r.getJSONObject("trip");
            // Values go to the callback in the order up lat, up lng, down lat, down lng, money,
            // id, which matches point1X to tripId; all are read as strings.
            l.onSetMyReadyTrips(t.getString("up_lat"), t.getString("up_lng"), t.getString("down_lat"),
                    t.getString("down_lng"), t.getString("money"), t.getString("id"));
        }, m -> l.onFail(), l::onFail);
    }

    /**
     * state is "accept" or "declined".
     */
    public static void acceptOrDeclineTrip(String tripId, String state, Context c, OnRejectOrAccept l) {
        done(c, "acceptTrip", l, "trip", tripId, "state", state);
    }

    public static void getMyTrip(Context c, OnGetTrip l) {
        request(c, "myTrip", r -> l.onSuccess(trip(r.getJSONObject("trip"))), m -> l.onFail(), l::onFail);
    }

    public static void getTripStatue(String tripId, Context c, OnGetStateTrip l) {
        // getInt also accepts a numeric string such as "3".
        request(c, "tripStatus", r -> l.onSuccess(r.getInt("status")), m -> l.onFail(), l::onFail,
                "trip", tripId);
    }

    /**
     * Moves the trip one status on; onError("trip_canceled") once the customer cancelled.
     */
    public static void chengestatue(String tripId, Context c, OnUpdateUserInfo l) {
        send(c, "changeTripStatus", l, "trip", tripId);
    }

    public static void payForTrip(String tripId, String amount, Context c, OnUpdateUserInfo l) {
        send(c, "payForTrip", l, "trip", tripId, "amount", amount);
    }

    public static void getTrips(Context c, OnGetTrips l) {
        request(c, "trips", r -> l.onSuccess(list(r.getJSONArray("trips"), WebServices::trip)),
                m -> l.onFail(), l::onFail);
    }

    /**
     * Every outcome is ignored, so a point that fails to send is neither retried nor reported.
     */
    public static void sendPoint(String lat, String lng, Context c) {
        request(c, "sendPoint", r -> {
        }, m -> {
        }, () -> {
        }, "lat", lat, "lng", lng);
    }

    // ---- JSON to models ----

    private interface Item<T> {
        T from(JSONObject o) throws JSONException;
    }

    /**
     * Maps elements in array order. An element that is not an object, or that item fails on,
     * throws and discards the items already built.
     */
    private static <T> List<T> list(JSONArray array, Item<T> item) throws JSONException {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(item.from(array.getJSONObject(i)));
        }
        return items;
    }

    private static CarDriver carDriver(JSONObject o) throws JSONException {
        return new CarDriver(o.getString("id"), o.getString("type"), o.getString("model"), o.getString("number"),
                o.getString("licence"), o.getString("car_pic"), o.getString("owner"));
    }

    private static Trip trip(JSONObject o) throws JSONException {
        // Every key is required. getDouble and getInt also accept numeric strings, and "cancel"
        // may be a boolean or the text "true" or "false".
        Trip t = new Trip(o.getBoolean("cancel"), o.getString("id"), o.getInt("rat"), o.getString("date"),
                o.getString("time"), o.getString("money"), o.getString("driver"), o.getString("car"),
                o.getString("good"), o.getString("status"), o.getString("distance"),
                o.getString("payment_method"), o.getString("car_icon"), o.getDouble("up_lat"),
                o.getDouble("up_lng"), o.getDouble("down_lat"), o.getDouble("down_lng"));
        // The sender and receiver names and numbers are set after construction because the
        // constructor does not take them; a missing one throws like the other keys.
        t.setS_nmae(o.getString("s_name"));
        t.setS_number(o.getString("s_number"));
        t.setR_nmae(o.getString("r_name"));
        t.setR_number(o.getString("r_number"));
        return t;
    }

    // ---- callbacks ----

    interface Done {
        /**
         * Base for callbacks that need only success or failure. It is package-private, so outside
         * code implements it through OnLogIn, OnChangeCar or OnRejectOrAccept.
         */
        void onSuccess();

        void onFail();
    }

    public interface OnLogIn extends Done {
    }

    public interface OnChangeCar extends Done {
    }

    public interface OnRejectOrAccept extends Done {
    }

    /**
     * Called by logIn for an inactive account, and by validateUSer when the account is inactive or
     * the server refuses.
     */
    public interface LoginSession {
        void onLoginEnded();
    }

    public interface OnSendSms {
        void onSuccess();

        void onFail(String message);
    }

    /**
     * onError carries a refusal's server message, onFail means no usable reply, and onSuccess gets
     * the reply's message or "".
     */
    public interface OnUpdateUserInfo {
        void onError(String message);

        void onSuccess(String message);

        void onFail();
    }

    public interface OnCheckPhone {
        void onSuccess(boolean response);

        void onFail();
    }

    public interface OnGetUserData {
        void onSuccess(User user);

        void onFail();
    }

    public interface OnGetCities {
        void onSuccess(List<City> cities);

        void onFail();
    }

    public interface OnGetCredit {
        void onSuccess(String credit);

        void onFail();
    }

    public interface OnGetCarStatus {
        void onSetStatus(CarStatue status);

        void onFail();
    }

    public interface OnChangeStateCar {
        void onSuccess(boolean online);

        void onFail();
    }

    public interface OnGetCar {
        void onSetCar(CarDriver car);

        void onNoCar();

        void onFail();
    }

    public interface OnGetCars {
        void onSuccess(List<Car> cars);

        void onFail();
    }

    public interface OnGetGoods {
        void onSuccess(List<Good> goods);

        void onFail();
    }

    public interface OnGetSupplierCar {
        void onSetCars(List<CarDriver> cars);

        void onNoSupplier();

        void onFail();
    }

    public interface OnGetMyReadyTrips {
        void onSetMyReadyTrips(String point1X, String point1Y, String point2X, String point2Y, String cost,
                               String tripId);

        void onFail();
    }

    public interface OnGetTrip {
        void onSuccess(Trip trip);

        void onFail();
    }

    public interface OnGetStateTrip {
        void onSuccess(int status);

        void onFail();
    }

    public interface OnGetTrips {
        void onSuccess(List<Trip> trips);

        void onFail();
    }
}
