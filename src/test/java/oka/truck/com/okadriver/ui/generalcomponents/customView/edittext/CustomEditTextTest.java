/*
 * Inflates the sign-up and create-profile layouts under the app theme, binds their views to each
 * CustomEditText subclass, and types inputs that must be rejected or accepted. The helper check
 * asserts, for each input, the error label's text, that checkInputText returns true exactly when
 * the expected error is "", and that the label is shown only for an error.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView.edittext;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oka.truck.com.okadriver.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CustomEditTextTest {

    /** Types the text (its watcher checks it), then checks it again: result, error text and label. */
    private static void check(CustomEditText field, String error, String... texts) {
        // Each text replaces the previous one, and the text is the assertion message, so a failure
        // names the input that broke.
        for (String text : texts) {
            field.getEditor().setText(text);
            // The error is read before checkInputText runs, so this asserts what typing alone
            // produced.
            assertEquals(text, error, field.getError().getText().toString());
            assertEquals(text, error.isEmpty(), field.checkInputText());
            assertEquals(text, error.isEmpty() ? View.INVISIBLE : View.VISIBLE, field.getError().getVisibility());
        }
    }

    @Test
    public void phoneAndProfileFields() {
        ContextThemeWrapper c = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View v = LayoutInflater.from(c).inflate(R.layout.fragment_sign_up, null);
        CustomEditText phone = new CustomEditTextPhone(v, R.id.phone, R.id.error_phone, R.id.line_phone, c);
        // A lone space counts as no input, not as an invalid number.
        check(phone, "إدخل رقم هاتفك", " ");
        // Eleven digits with the wrong leading digits are rejected, as are a dot or a dash in
        // place of a digit.
        check(phone, "رقم الهاتف غير صالح", "02012345678", "0101234567.", "010123-4567");
        check(phone, "", "01012345678");

        v = LayoutInflater.from(c).inflate(R.layout.activity_create_profile, null);
        CustomEditText name = new CustomEditTextFullName(v, R.id.fullname, R.id.error_fullname, R.id.line_fullname, c);
        check(name, "إدخل اسمك بالكامل", "  أحمد ع  ");
        check(name, "", "أحمد علي");
        CustomEditText email = new CustomEditTextEmail(v, R.id.email, R.id.error_email, R.id.line_email, c);
        check(email, "البريد الإلكتروني غير صالح", "driver@oka", "a b@oka.com");
        check(email, "", "new.driver+1@oka.com", "driver@mail.oka2.info");
        // The national-id field is bound to the phone, error and line views of the profile layout.
        CustomEditText natId = new CustomEditTextNatId(v, R.id.phone, R.id.error_phone, R.id.line_phone, c);
        // Thirteen digits, a trailing dot and a letter fail, while exactly fourteen digits pass.
        check(natId, "الرقم القومي غير صالح", "2890101123456", "2890101123456.", "289010112345x7");
        check(natId, "", "28901011234567");
        CustomEditText password = new CustomEditTextPassword(v, R.id.password, R.id.error_password,
                R.id.line_password, R.id.eya_pass, EditTextPasswordType.NEW, c);
        // Seven characters between spaces fail, so spaces are not counted towards the eight.
        check(password, "كلمة المرور يجب أن تكون 8 رموز على الأقل", " 1234567 ");
        check(password, "", "12345678");
    }
}
