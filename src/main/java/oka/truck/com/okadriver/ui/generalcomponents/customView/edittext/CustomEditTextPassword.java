/*
 * A password field whose validation rule depends on the type passed in, with an eye icon that
 * toggles between masked and plain text. Each click flips the stored statue flag through
 * showPassword, which also swaps the icon and attaches a freshly loaded animation to it. The text
 * watcher from the base class reaches checkInputText, which routes to either the login rule or the
 * new-password rule.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView.edittext;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import oka.truck.com.okadriver.R;

public class CustomEditTextPassword extends CustomEditText {
    private ImageView eye;
    /**
     * Compared with EditTextPasswordType: LOGIN and NEW each select a rule, and any other value
     * makes checkInputText return false.
     */
    private int type;
    /**
     * True while the password is shown. It starts false, so the first click reveals the password.
     */
    private boolean statue;
    public CustomEditTextPassword(View view, int id_editText, int id_error, int id_line, int id_eye, int type, Context context) {
        super(view, id_editText, id_error, id_line,context);
        this.type=type;
        eye=view.findViewById(id_eye);
        eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPassword(!statue);
            }
        });
    }

    @Override
    public boolean checkInputText() {
        if (type==EditTextPasswordType.LOGIN){
            return checkInputTextLogin();
        }
        if (type==EditTextPasswordType.NEW){
            return checkInputTextPasswordNew();
        }else
            return false;
    }

    /**
     * The text must be non-empty and at least 8 characters after trimming, so "abc12" fails on
     * length.
     */
    boolean checkInputTextPasswordNew(){
        if (getText().isEmpty()) {
            setTextError("أدخل كلمة المرور");
            return false;
        }else
            if (getText().trim().length()<8) {
                setTextError("كلمة المرور يجب أن تكون 8 رموز على الأقل");
                return false;
            }
                setTextError("");
                return true;
    }

    public boolean checkInputTextLogin() {
        if (getText().isEmpty()) {
            setTextError("ادخل كلمة المرور");
            return false;
        }else {
            setTextError("");
            return true;
        }
    }

    public ImageView getEye() {
        return eye;
    }
    public void setEye(ImageView eye) {
        this.eye = eye;
    }

    public void showPassword(boolean statue){
        this.statue=statue;
        // The animation is reloaded and attached on every call.
        Animation startAnimation = AnimationUtils.loadAnimation(context, R.anim.fid_in_dialog);
        eye.setAnimation(startAnimation);
        if (statue){
            // HideReturnsTransformationMethod leaves the characters visible, and
            // PasswordTransformationMethod below masks them.
            getEditor().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eye.setImageResource(R.drawable.showpassword);
        }
        else{
            getEditor().setTransformationMethod(PasswordTransformationMethod.getInstance());
            eye.setImageResource(R.drawable.hidepassword);
        }
    }

    public boolean isStatue() {
        return statue;
    }
}
