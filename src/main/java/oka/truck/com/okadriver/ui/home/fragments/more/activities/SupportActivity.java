/*
 * Contact-support form with four validated fields (full name, phone, email, message), prefilled
 * from the current user when one is loaded. send checks the fields in a fixed order and stops at
 * the first invalid one. Only then does it show a progress indicator and call
 * WebServices.contactUs. Every callback hides the progress again, and a success dialog closes the
 * screen. Separate handlers open the dialer with one of two numbers or open a chat link.
 */
package oka.truck.com.okadriver.ui.home.fragments.more.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.UserData;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.models.User;
import oka.truck.com.okadriver.ui.generalcomponents.CustomDialog;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;
import oka.truck.com.okadriver.ui.generalcomponents.customView.CustomAppBar;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextEmail;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextFullName;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextName;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextPhone;

public class SupportActivity extends AppCompatActivity {

    CustomEditTextEmail editTextEmail;
    CustomEditTextPhone editTextPhone;
    CustomEditTextName editTextMsg;
    CustomEditTextFullName editTextFullName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support);

        new CustomAppBar(this, R.string.contact_support);

        // The root content view is what each field helper searches for its editor, error and
        // underline ids.
        View view = getWindow().getDecorView().findViewById(android.R.id.content);

        editTextEmail = new CustomEditTextEmail(view, R.id.email,
                R.id.error_email, R.id.line_email, this);
        editTextPhone = new CustomEditTextPhone(view, R.id.phone,
                R.id.error_phone, R.id.line_phone, this);
        // A name-type field is used for the message body, with its own prompt string passed in;
        // its validation rules therefore apply to the message.
        editTextMsg = new CustomEditTextName(view, R.id.msg,
                R.id.error_msg, R.id.line_msg, "ادخل رسالتك", this);
        editTextFullName = new CustomEditTextFullName(view, R.id.fullname,
                R.id.error_fullname, R.id.line_fullname, this);


        UserData.getUser(this, new WebServices.OnGetUserData() {
            @Override
            public void onSuccess(User userData) {
                // With no user the fields stay empty and must be typed in by hand; onFail below
                // behaves the same way.
                if (userData == null)
                    return;
                editTextFullName.getEditor().setText(userData.getName());
                editTextPhone.getEditor().setText(userData.getPhone());
                editTextEmail.getEditor().setText(userData.getEmail());
            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * Each field is validated and then read before the next one, so only the first invalid field,
     * in the order name, phone, email, message, reports an error per tap.
     */
    public void send(View view) {
        if (!editTextFullName.checkInputText())
            return;
        String fullname = editTextFullName.getText();
        if (!editTextPhone.checkInputText())
            return;
        String phone = editTextPhone.getText();
        if (!editTextEmail.checkInputText())
            return;
        String email = editTextEmail.getText();
        if (!editTextMsg.checkInputText())
            return;
        String msg = editTextMsg.getText();

        // The request is sent only when Progress.show returns true; all three callbacks below call
        // Progress.hide to close it.
        if (!Progress.show(this))
            return;

        WebServices.contactUs(fullname, phone, email, msg, this, new WebServices.OnUpdateUserInfo() {
            @Override
            public void onError(String error) {
                Progress.hide();
                Toast.makeText(SupportActivity.this, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String message) {
                Progress.hide();
                // The server's message is shown in a dialog with an empty second label; confirming
                // it finishes the activity, which returns the user to the previous screen.
                CustomDialog.showDialog(SupportActivity.this, "الدعم الفني", message,
                        "موافق", "", new CustomDialog.DialogListeners() {
                            @Override
                            public void onYes() {
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

            // On onFail the progress is hidden and no message is shown, unlike onError, which
            // toasts the server's text.
            @Override
            public void onFail() {
                Progress.hide();
            }
        });
    }

    public void phone1(View view) {
        call("0200000001");
    }

    public void phone2(View view) {
        call("0200000009");
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
     * call, so no call permission is needed.
     */
    void call(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * The chat link is opened with ACTION_VIEW, so whichever installed app or browser handles that
     * https address receives it; NEW_TASK starts it in its own task.
     */
    public void whats(View view) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + "201000000000"));
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(sendIntent);
    }
}
