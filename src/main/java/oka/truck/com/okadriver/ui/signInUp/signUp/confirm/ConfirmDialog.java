/*
 * Holds the sign-up phone-confirmation flow in static state shared between a dialog and the PIN
 * screen. show stores the activity and phone number and asks the user to confirm the number. On
 * confirmation, sendPin requests an SMS through WebServices.userRegisterByPhone and, on success,
 * hands a new ConfirmPinFragment to the sign-in/up container. That fragment reads getPhone and
 * calls sendPin again to resend, so show must have run before either is used.
 */
package oka.truck.com.okadriver.ui.signInUp.signUp.confirm;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.ui.generalcomponents.Container;
import oka.truck.com.okadriver.ui.generalcomponents.CustomDialog;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;
import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;

public class ConfirmDialog {


    /**
     * Kept static so sendPin can be reached from ConfirmPinFragment's resend button without
     * passing the activity along; the lint suppression covers holding an activity in a static
     * field.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppCompatActivity activity = null;

    /**
     * Last number passed to show; used for the SMS request and returned by getPhone.
     */
    private static String phone_Number;

    private static boolean checkConfirm = false ;

    private static  String PIN;

    /**
     * Entry point that overwrites the shared activity and phone on every call, then opens the
     * confirmation dialog; cancelling does nothing.
     */
    @SuppressLint("SetTextI18n")
    public static void show(String ph , AppCompatActivity a){

        activity = a ;
        phone_Number = ph ;

        CustomDialog.showDialog(activity, activity.getResources().getString(R.string.confirm_mobile_number), "من فضلك تأكد من أن رقم هاتفك هو " + phone_Number + " سيتم إرسال رمز تأكيد إلى هذا الرقم سيطلب منك إدخال الرمز في الصفحة التالية ", "تأكيد", "الغاء", new CustomDialog.DialogListeners() {
            @Override
            public void onYes() {

                sendPin();

            }

            @Override
            public void onCancel() {

            }
        });

    }

     /**
      * Package-private so the PIN fragment can resend; uses whatever activity and phone the last
      * show call stored.
      */
     static void sendPin() {


        // When Progress.show reports false, no request is sent and nothing is shown.
        if (!Progress.show(activity)){
            return;
        }

        WebServices.userRegisterByPhone(phone_Number, activity, new WebServices.OnSendSms() {
            @Override
            public void onSuccess(){

                Progress.hide();

                checkConfirm = true;


                SignInUpActivity.checkBack = true;


                // Show the PIN entry screen in the sign-in/up container
                Container.setHomeContainer(new ConfirmPinFragment()
                        , activity
                        , activity.getSupportFragmentManager()
                        , R.id.content_frame_sign, activity.findViewById(R.id.content_frame_sign));


            }

            @Override
            public void onFail(String msg) {

                // Progress is hidden on both outcomes before any other UI change.
                Progress.hide();

                Toast.makeText(activity, msg,Toast.LENGTH_LONG).show();
            }
        });
    }

    public static String getPhone(){
        return phone_Number;
    }

    public AppCompatActivity getActivity(){
        return activity;
    }


}
