/*
 * First step of password reset: the user picks phone or email with two tabs, enters that value and
 * requests a reset code with WebServices.forgetPassword. The tab handlers keep methodType in step
 * with which input is visible. The submit handler validates only that input and stores its text in
 * phonesOremail. The success callback reads both fields back to open a ConfirmCodeFragment with
 * username and type arguments in content_frame_sign.
 */
package oka.truck.com.okadriver.ui.signInUp.forgetpassword;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextEmail;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextPhone;

public class ForgetPasswordFragment extends Fragment {
    CustomEditTextEmail editTextEmail;
    CustomEditTextPhone editTextPhone;
    /**
     * Starts as phone to match the initial layout, where the email input is hidden. The tab
     * handlers set only the values phone or email.
     */
    String methodType="phone";
    /**
     * Kept as a field because the success callback passes on the value that was last submitted.
     */
    String phonesOremail="";
    Button tabphonevsup ;
    Button tabemailSup;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        FontAndLanguage.setFont(getContext(),view);
        tabphonevsup = view.findViewById(R.id.tabphonevsup);
        tabemailSup = view.findViewById(R.id.tabemailSup);
        editTextPhone=new CustomEditTextPhone(view,R.id.phone,R.id.error_phone,R.id.line_phone,getContext());
        // Linking the wrapper layout lets the tabs hide or show the whole input, label and all, at
        // once.
        editTextPhone.setLayout(view,R.id.phone_layout);
        editTextEmail=new CustomEditTextEmail(view,R.id.email,R.id.error_email,R.id.line_email,getContext());
        editTextEmail.setLayout(view,R.id.email_layout);
        // Hidden at start so that what is shown agrees with methodType being phone.
        editTextEmail.getLayout().setVisibility(View.GONE);
        tabemailSup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected tab gets primary-coloured text on an accent background, and the
                // other tab gets the reverse. The phone tab handler mirrors these four lines.
                tabemailSup.setTextColor(getResources().getColor(R.color.colorPrimary));
                tabphonevsup.setTextColor(getResources().getColor(R.color.colorAccent));
                tabphonevsup.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tabemailSup.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                editTextEmail.getLayout().setVisibility(View.VISIBLE);
                editTextPhone.getLayout().setVisibility(View.GONE);
                // Switching tabs keeps the text already typed in the hidden input. That text is
                // ignored because submit reads only the field for the current method.
                methodType="email";
            }
        });
        tabphonevsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabphonevsup.setTextColor(getResources().getColor(R.color.colorPrimary));
                tabemailSup.setTextColor(getResources().getColor(R.color.colorAccent));
                tabemailSup.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tabphonevsup.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                editTextEmail.getLayout().setVisibility(View.GONE);
                editTextPhone.getLayout().setVisibility(View.VISIBLE);
                methodType="phone";
            }
        });
        Button buttonconfpass=view.findViewById(R.id.buttonconfpass);
        buttonconfpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the visible field is checked and read. A failed check stops before progress
                // is shown.
                if (methodType.equals("phone"))
                {
                    if (!editTextPhone.checkInputText())
                        return;
                    phonesOremail=editTextPhone.getText();
                }
                else if (methodType.equals("email"))
                {
                    if (!editTextEmail.checkInputText())
                        return;
                    phonesOremail=editTextEmail.getText();
                }
                // When Progress.show returns false, the request is not sent.
                if (!Progress.show(getActivity()))
                    return;
                WebServices.forgetPassword(phonesOremail,getContext(), new WebServices.OnUpdateUserInfo() {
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
                        // ConfirmCodeFragment reads username, both to display it and to resend or
                        // verify the code.
                        bundle.putString("username",phonesOremail);
                        bundle.putString("type",methodType);
                        ConfirmCodeFragment confirmCodeFragment=new ConfirmCodeFragment();
                        confirmCodeFragment.setArguments(bundle);
                        // Replaces this step in the sign-in container. requireNonNull throws if
                        // the fragment was detached before the reply.
                        Container.setHomeContainer(confirmCodeFragment,getContext(), Objects.requireNonNull(getActivity()).getSupportFragmentManager(),R.id.content_frame_sign, container.findViewById(R.id.content_frame_sign));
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
