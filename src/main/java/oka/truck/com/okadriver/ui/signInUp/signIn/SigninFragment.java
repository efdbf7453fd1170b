/*
 * Builds the sign-in screen, pre-fills the phone field from the fragment's "phones" argument, and
 * wires two click handlers. The forget-password link asks the server to start a reset for that
 * argument phone. On success it swaps a ConfirmCodeFragment into the sign container and passes the
 * phone as "username". The sign-in button validates phone, then password, and calls
 * WebServices.logIn; both its success callback and its session callback open HomeActivity in a
 * cleared task. Progress.show gates every request, and every callback hides the indicator again.
 */
package oka.truck.com.okadriver.ui.signInUp.signIn;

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

import java.util.Objects;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.ui.generalcomponents.Container;
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextPassword;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextPhone;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.EditTextPasswordType;
import oka.truck.com.okadriver.ui.home.HomeActivity;
import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;
import oka.truck.com.okadriver.ui.signInUp.forgetpassword.ConfirmCodeFragment;

public class SigninFragment extends Fragment {

    /**
     * Kept as fields so the click listeners read the current input when they fire, not when the
     * view is built.
     */
    CustomEditTextPhone editTextPhone;
    CustomEditTextPassword editTextPassword;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_signin, container, false);
        FontAndLanguage.setFont(getContext(),view);
        TextView forget = view.findViewById(R.id.forgetpass);
        // Each wrapper ties an editor to its error label and underline ids so checkInputText can
        // report problems under the field.
        editTextPhone = new CustomEditTextPhone(view, R.id.phone, R.id.error_phone, R.id.line_phone,getContext());
        editTextPassword = new CustomEditTextPassword(view, R.id.password, R.id.error_password, R.id.line_password, R.id.eya_pass, EditTextPasswordType.LOGIN,getContext());
        // This captured value, not the field's current text, is what the forget-password request
        // and the confirm-code screen receive.
        String phones=getArguments().getString("phones");
        editTextPhone.getEditor().setText(phones);
        Button button = view.findViewById(R.id.buttonsin);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When show returns false the request is skipped, so a reset never starts without
                // the indicator up.
                if (!Progress.show(getActivity())) {
                    return;
                }
               WebServices.forgetPassword(phones, getContext(), new WebServices.OnUpdateUserInfo() {
                   @Override
                   public void onError(String message) {
                       Progress.hide();
                       Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                   }

                   @Override
                   public void onSuccess(String working) {
                       Progress.hide();
                       // Raises SignInUpActivity's static checkBack flag before the confirm-code
                       // screen replaces this one.
                       SignInUpActivity.checkBack=true;
                       Bundle extra=new Bundle();
                       extra.putString("username",phones);
                       Fragment fragment=new ConfirmCodeFragment();
                       fragment.setArguments(extra);
                       // The frame is looked up inside the container passed to onCreateView, the
                       // parent this fragment's view was inflated into.
                       Container.setHomeContainer(fragment,getContext(),Objects.requireNonNull(getActivity()).getSupportFragmentManager(),R.id.content_frame_sign,container.findViewById(R.id.content_frame_sign));
                   }

                   @Override
                   public void onFail() {
                       Progress.hide();
                   }
               });
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone is checked before password, so a bad phone shows only its own error and
                // the password is not examined.
                if (!editTextPhone.checkInputText()) {
                    return;
                }
                final String phone = editTextPhone.getText();
                if (!editTextPassword.checkInputText()) {
                    return;
                }
                final String password = editTextPassword.getText();

                if (!Progress.show(getActivity())) {
                    return;
                }
                WebServices.logIn(phone, password, getContext(), new WebServices.OnLogIn() {
                    @Override
                    public void onSuccess() {
                        Progress.hide();
                        Intent intent = new Intent(getContext(), HomeActivity.class);
                        // NEW_TASK with CLEAR_TASK drops the sign-in activities from the stack, so
                        // Back from home cannot return to this form.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail() {
                        Progress.hide();
                        Toast.makeText(getContext(),"فشل في تسجيل الدخول",Toast.LENGTH_SHORT).show();
                    }
                }, new WebServices.LoginSession() {
                    @Override
                    public void onLoginEnded() {
                        Progress.hide();
                        Intent intent = new Intent(getContext(), HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
            }
        });
        return view;
    }


}
