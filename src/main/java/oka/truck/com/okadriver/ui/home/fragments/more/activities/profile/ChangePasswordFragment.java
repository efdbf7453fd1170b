/*
 * Change-password form with three fields: current password, new password, and a confirmation
 * checked against the new one. On tap, each field is validated in turn. The request is refused
 * locally when the new password equals the old one. Otherwise it is sent through
 * WebServices.changePassword under a progress indicator. On success the user is logged out, the
 * static SignInUpActivity.checkBackChangePassword flag is cleared, and the sign-in screen is
 * started as the only activity in a fresh task.
 */
package oka.truck.com.okadriver.ui.home.fragments.more.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.util.Objects;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.sharedpreferences.LoginState;
import oka.truck.com.okadriver.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextPassword;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextVerifyPassword;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.EditTextPasswordType;
import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;

public class ChangePasswordFragment extends Fragment {

    /**
     * Both use the same helper type; the LOGIN and NEW type constants passed at construction
     * choose how each one validates.
     */
    CustomEditTextPassword editTextPassword,editTextNewPassword;
    CustomEditTextVerifyPassword verifyPassword;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);


        // The current-password field reuses the LOGIN password type; only its hint is changed,
        // below, to the old-password string.
        editTextPassword=new CustomEditTextPassword(view, R.id.password,R.id.error_password,
                R.id.line_password,R.id.eya_pass,EditTextPasswordType.LOGIN,getContext());

        editTextNewPassword=new CustomEditTextPassword(view, R.id.newpassword,R.id.error_newpassword,
                R.id.line_newpassword,R.id.eya_newpass,EditTextPasswordType.NEW,getContext());


        // The confirmation helper is given the new-password editor, which is the field it is
        // checked against.
        verifyPassword=new CustomEditTextVerifyPassword(view, R.id.verify_password,R.id.verify_error_password,
                R.id.verify_line_password,R.id.verify_eya_pass,EditTextPasswordType.VERIFY,editTextNewPassword.getEditor(),getContext());

        TextInputLayout passwordLayout = view.findViewById(R.id.password_layout);
        passwordLayout.setHint(getResources().getString(R.string.old_password));

        Button buttonEntry = view.findViewById(R.id.buttonsin);
        buttonEntry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!editTextPassword.checkInputText())
                    return;
                final String oldPassword = editTextPassword.getText();
                if (!editTextNewPassword.checkInputText())
                    return;
                final String password = editTextNewPassword.getText();
                // The confirmation is checked against the new password text just read, so a
                // mismatch stops here before any request.
                if (!verifyPassword.checkInputTextPasswordVerify(password))
                    return;

                // Example: old "abc123" and new "abc123" pass every field check, but they are
                // equal, so a toast is shown and nothing is sent.
                if (oldPassword.equals(password)) {
                    Toast.makeText(getActivity(), "كلمة المرور مستخدمة مسبقاً", Toast.LENGTH_SHORT).show();
                    return;
                }

                // No request is made unless the progress indicator shows; each callback hides it
                // again.
                if (!Progress.show(getActivity()))
                    return;

                WebServices.changePassword(oldPassword,password, getContext(), new WebServices.OnUpdateUserInfo() {
                    @Override
                    public void onError(String error) {
                        Progress.hide();
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String message) {
                        Progress.hide();
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        // The flag is set true by ProfileActivity.openChangePassword; it is
                        // cleared here so the SignInUpActivity started below reads it as false.
                        SignInUpActivity.checkBackChangePassword=false;
                        // requireNonNull throws if the fragment is no longer attached when the
                        // response arrives.
                        SharedPreferencesModel.saveDataLogin(LoginState.OUT, "",
                                Objects.requireNonNull(getContext()));
                        Intent myIntent = new Intent(getContext(), SignInUpActivity.class);
                        // Clearing the task removes every activity in the task, including the
                        // profile screens, so Back cannot return to them after logout.
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(myIntent);
                    }

                    @Override
                    public void onFail() {
                        Progress.hide();
                    }
                });
            }
        });


        return view;
    }

}
