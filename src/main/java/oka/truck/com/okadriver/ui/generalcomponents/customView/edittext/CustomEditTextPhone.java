/*
 * Validates a phone number: it must be non-empty, start with "01", have at least 11 characters,
 * contain no dot, and be parseable as a number.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView.edittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

public class CustomEditTextPhone extends CustomEditText {
    public CustomEditTextPhone(View view, int id_editText, int id_error, int id_line,Context context) {
        super(view, id_editText, id_error, id_line,context);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean checkInputText() {
        if (getText().isEmpty()) {
            setTextError("إدخل رقم هاتفك");
            return false;
        }else  if (getText().startsWith("01") && getText().length() >= 11 && !getText().contains(".")) {
            try {
                Double.parseDouble(getText());
            }catch (NumberFormatException | NullPointerException nfe) {
                setTextError("رقم الهاتف غير صالح");
                return false;
            }
            setTextError("");
            return true;
        }else {
            setTextError("رقم الهاتف غير صالح");
            return false;
        }
    }
}
