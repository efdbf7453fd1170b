/*
 * Second step of password reset: shows the username received in the arguments, lets the user
 * request the code again and checks the entered code with WebServices.checkToken. When the check
 * succeeds, the username and the code, stored as token, go to a NewPasswordFragment that replaces
 * this one in content_frame_sign. Both buttons follow the same pattern. They validate input where
 * there is any, stop unless Progress.show returns true, hide progress in every callback and show
 * the server's message on error or success.
 */
package oka.truck.com.okadriver.ui.signInUp.forgetpassword;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Objects;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.ui.generalcomponents.Container;
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextName;

public class ConfirmCodeFragment extends Fragment {

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_code, container, false);
        FontAndLanguage.setFont(getContext(),view);
        TextView text_confirm=view.findViewById(R.id.text_confirm);
        TextView phone_or_email=view.findViewById(R.id.phone_or_email);
        // The text is always the phone-code string. The type argument that ForgetPasswordFragment
        // passes is not read here, so an email reset shows the same text.
        text_confirm.setText(R.string.code__phone);
        // Requires arguments. A fragment created without a Bundle throws here, because
        // getArguments returns null.
        final String username=getArguments().getString("username");
        phone_or_email.setText(username);
        // The name input type is reused for the code field, with its own hint text.
        final CustomEditTextName textCode=
                new CustomEditTextName(view
                        ,R.id.code
                        ,R.id.error_code
                        ,R.id.line_code
                        ,"أدخل رمز التحقق",getContext());
        Button continueSin=view.findViewById(R.id.continue_btn);
        Button resendpin=view.findViewById(R.id.resendpin);
        // Resending calls forgetPassword again with the same username, the request that first sent
        // the code.
        resendpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Progress.show(getActivity()))
                    return;
                WebServices.forgetPassword(username,getContext(), new WebServices.OnUpdateUserInfo() {
                    @Override
                    public void onError(String mess) {
                        Progress.hide();
                        Toast.makeText(getContext(),mess,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String mess) {
                        Progress.hide();
                        Toast.makeText(getContext(),mess,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail() {
                        // A failed request only hides progress and shows no message, unlike
                        // onError.
                        Progress.hide();
                    }
                });
            }
        });
        continueSin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or invalid code stops here without a request.
                if (!textCode.checkInputText())
                    return;
                final String code=textCode.getText();
                if (!Progress.show(getActivity()))
                    return;
                // The server checks the username and the code together.
                WebServices.checkToken(username, code, getContext(), new WebServices.OnUpdateUserInfo() {
                    @Override
                    public void onError(String mess) {
                        Progress.hide();
                        Toast.makeText(getContext(),mess,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String mess) {
                        Progress.hide();
                        Toast.makeText(getContext(),mess,Toast.LENGTH_SHORT).show();
                        Bundle bundle=new Bundle();
                        bundle.putString("username",username);
                        // The verified code is passed on as the token, which NewPasswordFragment
                        // sends with the new password.
                        bundle.putString("token",code);
                        NewPasswordFragment newPasswordFragment=new NewPasswordFragment();
                        newPasswordFragment.setArguments(bundle);
                        // requireNonNull throws if the fragment has been detached by the time the
                        // reply arrives.
                        Container.setHomeContainer(newPasswordFragment,getContext(), Objects.requireNonNull(getActivity()).getSupportFragmentManager(),R.id.content_frame_sign, container.findViewById(R.id.content_frame_sign));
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
