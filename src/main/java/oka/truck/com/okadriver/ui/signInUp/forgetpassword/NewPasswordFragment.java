/*
 * Final step of password reset: the user enters a new password and its confirmation. These are
 * checked locally, then sent to WebServices.changePasswordUT together with the username and token
 * from the fragment's arguments. When the change succeeds, the server message is shown and the
 * activity's onBackPressed is triggered. In SignInUpActivity that means going back according to
 * its static flags. Progress is hidden in every callback.
 */
package oka.truck.com.okadriver.ui.signInUp.forgetpassword;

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
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextPassword;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextVerifyPassword;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.EditTextPasswordType;

public class NewPasswordFragment extends Fragment {
    CustomEditTextPassword editTextPassword;
    CustomEditTextVerifyPassword verifyPassword;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_password, container, false);
        FontAndLanguage.setFont(getContext(), view);
        // Requires arguments from ConfirmCodeFragment. Without a Bundle, getArguments returns null
        // and this line throws.
        final String token = getArguments().getString("token");
        final String username = getArguments().getString("username");
        // Built as a NEW password field with its eya_pass view. The confirmation field below gets
        // this field's editor so that it can compare against it.
        editTextPassword = new CustomEditTextPassword(view, R.id.password, R.id.error_password, R.id.line_password, R.id.eya_pass, EditTextPasswordType.NEW, getContext());
        TextInputLayout passwordLayout = view.findViewById(R.id.password_layout);
        // The shared password layout gets its hints replaced here so that the two fields read as
        // the new password and its confirmation.
        passwordLayout.setHint(getResources().getString(R.string.new_password));
        verifyPassword = new CustomEditTextVerifyPassword(view, R.id.verify_password, R.id.verify_error_password, R.id.verify_line_password, R.id.verify_eya_pass, EditTextPasswordType.VERIFY, editTextPassword.getEditor(), getContext());
        TextInputLayout verifyPasswordLayout = view.findViewById(R.id.verify_password_layout);
        verifyPasswordLayout.setHint(getResources().getString(R.string.verify_new_password));
        Button buttonsin = view.findViewById(R.id.buttonsin);
        buttonsin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first password is validated before its text is passed to the confirmation
                // check, so a mismatch is only reported once the first field is valid.
                if (!editTextPassword.checkInputText())
                    return;
                String pass = editTextPassword.getText();
                if (!verifyPassword.checkInputTextPasswordVerify(pass))
                    return;
                // When Progress.show returns false, the request is not sent.
                if (!Progress.show(getActivity()))
                return;

                WebServices.changePasswordUT(username,token,pass, getContext(), new WebServices.OnUpdateUserInfo() {
                    @Override
                    public void onError(String mess) {
                        Progress.hide();
                        Toast.makeText(getContext(),mess,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String mess) {
                        Progress.hide();
                        Toast.makeText(getContext(),mess,Toast.LENGTH_SHORT).show();
                        // requireNonNull throws if the fragment was detached before the reply
                        // arrived.
                        Objects.requireNonNull(getActivity()).onBackPressed();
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
