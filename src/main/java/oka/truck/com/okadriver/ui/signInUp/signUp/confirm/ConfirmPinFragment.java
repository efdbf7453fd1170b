/*
 * Screen where the user types the SMS code sent for the number held in ConfirmDialog. It shows
 * that number, lets the user request another code through ConfirmDialog.sendPin, and submits the
 * PIN with WebServices.confirmPin once it is entered. On success it opens CreateProfileActivity
 * with the phone number and finishes the host activity; on failure it shows the server message in
 * a toast. It depends on ConfirmDialog.show having stored the phone and activity beforehand.
 */
package oka.truck.com.okadriver.ui.signInUp.signUp.confirm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alimuzaffar.lib.pin.PinEntryEditText;

import java.util.Objects;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;
import oka.truck.com.okadriver.ui.signInUp.signUp.CreateProfileActivity;

public class ConfirmPinFragment extends Fragment {

    PinEntryEditText pinEntry ;
    Button resendpin ;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_pin, container , false);

        FontAndLanguage.setFont(getContext(),view);



        TextView textconfirm = view.findViewById(R.id.text_confirm);
        textconfirm.setText("من فضلك إدخل الرمز الذي تم ارساله إلى الرقم\n\n"+ConfirmDialog.getPhone());


        resendpin = view.findViewById(R.id.resendpin);
        resendpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending goes through the same path as the first send, so a successful resend
                // passes a fresh ConfirmPinFragment to the container again.
                ConfirmDialog.sendPin();
            }
        });




        pinEntry = view.findViewById(R.id.txt_pin_entry);
        // If the layout has no PIN view, no listener is attached and no PIN can be submitted from
        // this screen.
        if (pinEntry != null) {
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {

                    // A false result from Progress.show drops this entry without contacting the
                    // server.
                    if (!Progress.show(getActivity())){
                        return;
                    }

                    // Both callbacks hide the progress first and then check getActivity, since the
                    // response may arrive after the fragment has been detached.
                    WebServices.confirmPin(ConfirmDialog.getPhone(), str.toString(), getContext(), new WebServices.OnSendSms() {
                        @Override
                        public void onSuccess() {

                            Progress.hide();
                            // Nothing is opened once the fragment has left its activity.
                            if (getActivity() == null)
                                return;

                            Intent intent = new Intent(getActivity(), CreateProfileActivity.class);
                            // The confirmed number is passed to the profile screen under the key
                            // "phone".
                            intent.putExtra("phone" , ConfirmDialog.getPhone());
                            startActivity(intent);
                            // Finishing the host activity keeps Back on the profile screen from
                            // returning to sign-up.
                            Objects.requireNonNull(getActivity()).finish();

                        }

                        @Override
                        public void onFail(String msg) {

                            Progress.hide();
                            // Same detached-fragment guard as on success, so no toast is built
                            // without a context.
                            if (getActivity() == null)
                                return;

                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();


                        }
                    });


                }
            });
        }


        return view ;

    }
}
