/*
 * First step of sign in and sign up: the user enters a phone number, which is checked locally and
 * then sent to WebServices.checkNumber. When the server answers true, ConfirmDialog opens with the
 * number. When it answers false, a SigninFragment with the number in its arguments replaces this
 * fragment in content_frame_sign. SignInUpActivity.checkBack is set in that case so that Back
 * returns here. A progress indicator covers the request and is hidden on every outcome.
 */
package oka.truck.com.okadriver.ui.signInUp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.util.Objects;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.ui.generalcomponents.Container;
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextPhone;
import oka.truck.com.okadriver.ui.signInUp.signIn.SigninFragment;
import oka.truck.com.okadriver.ui.signInUp.signUp.confirm.ConfirmDialog;

public class SignInUpFragment extends Fragment {

    CustomEditTextPhone editTextPhone;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        FontAndLanguage.setFont(getContext(), view);
        Button buttonsup = view.findViewById(R.id.buttonsup);
        // Wraps the phone input together with its error text and underline views, which
        // checkInputText uses to show problems.
        editTextPhone=new CustomEditTextPhone(view,R.id.phone,R.id.error_phone,R.id.line_phone,getContext());
        buttonsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed local check stops the flow before any network call.
                if (!editTextPhone.checkInputText())
                    return;
                final String phones = editTextPhone.getText();
                // When Progress.show returns false, the request is not sent.
                if (!Progress.show(getActivity()))
                    return;
                WebServices.checkNumber(phones, getContext(), new WebServices.OnCheckPhone() {
                    @Override
                    public void onSuccess(boolean response) {
                        // Progress is hidden first on both callbacks, so the indicator never stays
                        // up after a reply.
                        Progress.hide();
                        if (response) {
                            ConfirmDialog.show(phones, (AppCompatActivity) getActivity());
                        } else {
                            // Set before the fragment is replaced, so the activity's onBackPressed
                            // brings back this fragment instead of closing.
                            SignInUpActivity.checkBack=true;
                            Bundle bundle = new Bundle();
                            // The number is passed under the key phones.
                            bundle.putString("phones", phones);
                            SigninFragment signinFragment = new SigninFragment();
                            signinFragment.setArguments(bundle);
                            // container is the parent view given to onCreateView. requireNonNull
                            // throws if the fragment is no longer attached when the reply arrives.
                            Container.setHomeContainer(signinFragment, getContext(), Objects.requireNonNull(getActivity()).getSupportFragmentManager(), R.id.content_frame_sign, container.findViewById(R.id.content_frame_sign));
                        }
                    }

                    @Override
                    public void onFail() {
                        Progress.hide();
                        // Shown when the request fails or the server refuses it.
                        Toast.makeText(getContext(),"لا يوجد اتصال",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        return view;
    }
}
