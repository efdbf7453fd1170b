/*
 * Hosts the sign-in and sign-up screens in content_frame_sign and routes Back using static flags
 * that other screens set. When checkBackChangePassword is set before launch, the activity hides
 * the support text and shows ChangePasswordFragment. Otherwise it starts at SignInUpFragment. Back
 * then either finishes the change-password mode, returns from a later step to SignInUpFragment
 * when checkBack is set, or falls through to the default behaviour.
 */
package oka.truck.com.okadriver.ui.signInUp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.generalcomponents.Container;
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;
import oka.truck.com.okadriver.ui.home.fragments.more.activities.SupportActivity;
import oka.truck.com.okadriver.ui.home.fragments.more.activities.profile.ChangePasswordFragment;

public class SignInUpActivity extends AppCompatActivity {

    /**
     * These flags are static, so they outlive any single instance of the activity. checkBack and
     * checkBackDialog are cleared on every onCreate.
     */
    public static boolean checkBack;
    public static boolean checkBackDialog;
    /**
     * Never reset in onCreate, only in onBackPressed. A caller must therefore set it before
     * starting the activity, and it stays set until Back is pressed.
     */
    public static boolean checkBackChangePassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before the layout is inflated. The fonts are applied after,
        // because setFont walks the content view that was just inflated.
        FontAndLanguage.setLanguage(this);
        setContentView(R.layout.activity_sign_in_up);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Pan mode moves the window up instead of resizing it, so the keyboard doesn't squeeze the
        // form.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        FontAndLanguage.setFont(this, this.getWindow().getDecorView().findViewById(android.R.id.content));
        checkBack=false;
        checkBackDialog=false;
        if (checkBackChangePassword)
        {
            findViewById(R.id.supp_txt).setVisibility(View.GONE);
            Container.setHomeContainer(new ChangePasswordFragment(), SignInUpActivity.this, getSupportFragmentManager(), R.id.content_frame_sign, findViewById(R.id.content_frame_sign));
        }
        else
        {
            findViewById(R.id.supp_txt).setVisibility(View.VISIBLE);
            Container.setHomeContainer(new SignInUpFragment(),this, getSupportFragmentManager(), R.id.content_frame_sign, findViewById(R.id.content_frame_sign));
        }
    }

    @Override
    public void onBackPressed() {
        if (checkBackChangePassword)
        {
            // The flag is cleared before finishing so that the next launch opens the normal
            // sign-in flow.
            checkBackChangePassword=false;
            finish();
        }
        else
        {
            if (checkBack){
                checkBack=false;
                // Replaces the current step with a fresh SignInUpFragment rather than popping a
                // back stack.
                Container.setHomeContainer(new SignInUpFragment(),this, getSupportFragmentManager(), R.id.content_frame_sign, findViewById(R.id.content_frame_sign));
            }
            else
                super.onBackPressed();
        }
    }
    /**
     * Opens SupportActivity on top of this screen.
     */
    public void open_sup(View view)
    {
        startActivity(new Intent(this, SupportActivity.class));
    }
}
