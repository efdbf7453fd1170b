/*
 * Collects a new driver's profile, creates the account, then logs in at once with the same phone
 * and password. The phone is not typed here; it comes from the launching intent's "phone" extra.
 * Governorate and district are chosen from list dialogs. Cities are fetched once and cached.
 * Picking a governorate resets the district text and did and loads that city's districts. Picking
 * a district stores its id in did, which createAccount sends. A Google account chooser opens on
 * create and its result fills the email field. Back asks for confirmation before returning to
 * SignInUpActivity in a cleared task.
 */
package oka.truck.com.okadriver.ui.signInUp.signUp;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.AccountPicker;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.models.City;
import oka.truck.com.okadriver.data.models.District;
import oka.truck.com.okadriver.ui.generalcomponents.CustomDialog;
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;
import oka.truck.com.okadriver.ui.generalcomponents.WebActivity;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextEmail;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextFullName;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextNatId;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextPassword;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextVerifyPassword;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.EditTextPasswordType;
import oka.truck.com.okadriver.ui.home.HomeActivity;
import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;

public class CreateProfileActivity extends AppCompatActivity {

    CustomEditTextPassword editTextPassword;
    CustomEditTextVerifyPassword verifyPassword;
    CustomEditTextNatId editTextNatId;
    CustomEditTextEmail editTextEmail;
    CustomEditTextFullName editTextFullName;
    /**
     * Tags the account-picker request so onActivityResult can tell its reply apart from any other
     * result.
     */
    final int REQUEST_CODE=12;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontAndLanguage.setLanguage(this); setContentView(R.layout.activity_create_profile);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The content root holds the whole inflated layout, so the font setter and the field
        // wrappers can find every view id on the screen.
        View view= getWindow().getDecorView().findViewById(android.R.id.content);
        FontAndLanguage.setFont(this,view);
        editTextPassword = new CustomEditTextPassword(view, R.id.password, R.id.error_password, R.id.line_password, R.id.eya_pass, EditTextPasswordType.NEW,this);
        // The confirmation wrapper also gets the password editor, tying the two fields together.
        verifyPassword = new CustomEditTextVerifyPassword(view, R.id.verify_password, R.id.verify_error_password, R.id.verify_line_password, R.id.verify_eya_pass, EditTextPasswordType.VERIFY,editTextPassword.getEditor(),this);
        editTextEmail = new CustomEditTextEmail(view, R.id.email, R.id.error_email, R.id.line_email,this);
        editTextFullName = new CustomEditTextFullName(view, R.id.fullname, R.id.error_fullname, R.id.line_fullname,this);
        // The national-id wrapper is bound to the layout's phone ids, so its editor, error label
        // and line are those views.
        editTextNatId = new CustomEditTextNatId(view, R.id.phone, R.id.error_phone, R.id.line_phone,this);
        city=findViewById(R.id.gov_text);
        dist=findViewById(R.id.center_text);
        // Runs at the end of onCreate, after editTextEmail exists, because the picker's result is
        // written into that field.
        open_acc();
    }
    /**
     * Checks run in on-screen order and stop at the first failure. The texts of the fields come
     * trimmed from getText().
     */
    public void createAccount(final View view) {
        if (!editTextFullName.checkInputText()) {
            return;
        }
        final String  name = editTextFullName.getText().trim();
        if (!editTextEmail.checkInputText()) {
            return;
        }
        final String email = editTextEmail.getText().trim();
        if (!editTextNatId.checkInputText()) {
            return;
        }
        final String natId = editTextNatId.getText();
        // The label still showing the sel_gov placeholder means no governorate was picked; the
        // same test follows for the district label.
        String cityName = city.getText().toString();
        if(cityName.equals(getResources().getString(R.string.sel_gov))){
            Toast.makeText(this,"اختر المحافظة",Toast.LENGTH_SHORT).show();
            return;
        }
        String dis=dist.getText().toString();
        if(dis.equals(getResources().getString(R.string.sel_center))){
            Toast.makeText(this,"اختر المركز",Toast.LENGTH_SHORT).show();
            return;
        }
        if (!editTextPassword.checkInputText()) {
            return;
        }
        final String password = editTextPassword.getText();
        // Compared against the password just read, so a mismatch stops submission before any
        // request.
        if (!verifyPassword.checkInputTextPasswordVerify(password)) {
            return;
        }

        CheckBox checkBox=findViewById(R.id.checkBox);
        if(!checkBox.isChecked()){
            Toast.makeText(this,"يرجي الموافقة علي الشروط والاحكام",Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Progress.show(this)) {
            return;
        }
        // Disabling the button blocks a second submission while the request runs; onError and
        // onFail re-enable it, while success leaves the screen.
        view.setEnabled(false);
        final String phone= getIntent().getStringExtra("phone");
        // did is "" until a district is picked. Because the district label is checked above,
        // reaching here means a district list item set did.
        WebServices.createAccount(phone,password, email, natId, name,cityName,did,this,
                new WebServices.OnUpdateUserInfo() {
                    @Override
                    public void onSuccess(String working) {
                        // Logs in with the credentials just registered, so the user lands on home
                        // without typing them again.
                        WebServices.logIn(phone, password, CreateProfileActivity.this, new WebServices.OnLogIn() {
                            @Override
                            public void onSuccess() {
                                Progress.hide();
                                Intent intent = new Intent(CreateProfileActivity.this, HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void onFail() {
                                Progress.hide();
                                // The account already exists at this point, so a failed login
                                // sends the user to the sign-in screen to retry there.
                                back();
                            }
                        }, new WebServices.LoginSession() {
                            @Override
                            public void onLoginEnded() {
                                Progress.hide();
                                Intent intent = new Intent(CreateProfileActivity.this, HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onError(String message) {
                        Progress.hide();
                        view.setEnabled(true);
                        Toast.makeText(CreateProfileActivity.this,message,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFail() {
                        Progress.hide();
                        view.setEnabled(true);
                        Toast.makeText(CreateProfileActivity.this,"فشل التسجيل",Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back is replaced by a confirmation; onCancel is empty, so declining just closes the
        // dialog and keeps the form.
        CustomDialog.showDialog(this, "الرجوع الي تسجيل الدخول", "هل انت متأكد من الرجوع؟", "نعم", "إلغاء", new CustomDialog.DialogListeners() {
            @Override
            public void onYes() {
                back();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    void back(){
        // Clearing the task removes this form, so the user cannot return to it with Back.
        Intent intent = new Intent(CreateProfileActivity.this, SignInUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void openTerms(View view){
        openWeb();
    }

    void openWeb(){
        Intent intent=new Intent(this, WebActivity.class);
        intent.putExtra("url","http://app.example/terms_and_conditions%20(1).html");
        // The title extra is the string resource id, an int, not the text itself.
        intent.putExtra("title",R.string.terms_and_conditions);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the account picker's OK reply is used; a cancelled chooser leaves the email field
        // as it was.
        if(requestCode==REQUEST_CODE&&resultCode==RESULT_OK){
            // KEY_ACCOUNT_NAME carries the chosen account's name, which for a Google account is
            // its email address.
            editTextEmail.getEditor().setText(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        }
    }

    public void open_acc(){
        // Any exception while building or starting the chooser is swallowed, leaving the email to
        // be typed by hand.
        try {
            String[] accountTypes=new String[1];
            accountTypes[0]="com.google";
            // Restricted to the "com.google" account type, with alwaysPromptForAccount true so the
            // chooser is shown even when one account exists.
            Intent acc=AccountPicker.newChooseAccountIntent(null,null,accountTypes,true,null,null,null,null);
            startActivityForResult(acc,REQUEST_CODE);
        }catch (Exception ignored){

        }
    }

    /**
     * Overload with a View parameter so the layout can call it as an onClick handler.
     */
    public void open_acc(View view){
        open_acc();
    }

    /**
     * Holds the chosen district's id for createAccount; reset to "" whenever a governorate is
     * picked.
     */
    String did="";
    TextView dist,city;

    /**
     * On success the list is cached and the dialog opens. On failure nothing is cached, so the
     * next tap on the governorate field tries again.
     */
    void loadCities(){
        if (!Progress.show(this)) {
            return;
        }
       WebServices.getCities(this, new WebServices.OnGetCities() {
           @Override
           public void onSuccess(List<City> cities) {
               Progress.hide();
               CreateProfileActivity.this.cities=cities;
                openCities();
           }

           @Override
           public void onFail() {
               Progress.hide();
           }
       });
    }

    List<City> cities;
    List<District> districts;

    void openCities(){
        // Names are added in the same order as cities, so a clicked row index i maps back to
        // cities.get(i) in viewDialog.
        List<String> strings=new ArrayList<>();
        for(City city:cities){
            strings.add(city.getName());
        }
        viewDialog(city,getResources().getString(R.string.sel_gov),strings);
    }

    public void openCities(View view){
        // The first tap only fetches, and the dialog opens from the fetch callback; later taps
        // reuse the cached list without a request.
        if(cities==null){
           loadCities();
            return;
        }
        openCities();
    }

    public void openDis(View view){
        String cityName=city.getText().toString();
        if(cityName.equals(getResources().getString(R.string.sel_gov))){
            Toast.makeText(this,"اختر المحافظة",Toast.LENGTH_SHORT).show();
            return;
        }
        // The city is found by matching the displayed name, and its getStrings() list fills the
        // district dialog.
        for(City gov: cities){
            if(gov.getName().equals(cityName)){
                viewDialog(dist,"اختر المركز",gov.getStrings());
                break;
            }
        }
    }
    /**
     * Shared by both pickers; the title decides which branch the item click takes.
     */
    void viewDialog(final TextView text, final String title, final List<String> names){
        LayoutInflater inflater=getLayoutInflater();
        View view=inflater.inflate(R.layout.layout_list_dialog,null);
        final AlertDialog dialog=new AlertDialog.Builder(this).create();
        FontAndLanguage.setFont(this,view);
        // Not cancelable, so only a list item or the cancel button closes it.
        dialog.setCancelable(false);
        dialog.setView(view);
        ListView s=view.findViewById(R.id.list_of);
        s.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,names));
        s.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: picking governorate row 3 resets the district label to sel_center, sets
                // did to "", and loads cities.get(3).getDistricts(). Picking district row 0 next
                // sets did to districts.get(0).getId().
                if(title.equals(getResources().getString(R.string.sel_gov))) {
                    dist.setText(getResources().getString(R.string.sel_center));
                    did="";
                    districts = cities.get(i).getDistricts();
                }else {
                    did=districts.get(i).getId();
                }
                // The label gets the clicked name after either branch, which the placeholder
                // checks in createAccount and openDis later rely on.
                text.setText(names.get(i));
                dialog.dismiss();
            }
        });
        TextView titles=view.findViewById(R.id.title);
        titles.setText(title);
        Button button=view.findViewById(R.id.cancel_dialog);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             dialog.dismiss();
            }
        });
        dialog.show();
    }
}
