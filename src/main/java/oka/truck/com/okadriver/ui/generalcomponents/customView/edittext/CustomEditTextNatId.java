/*
 * Validates a numeric identifier: it must be non-empty, at least 14 characters after trimming,
 * free of dots, and parseable by Double.parseDouble.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView.edittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

public class CustomEditTextNatId extends CustomEditText {
    public CustomEditTextNatId(View view, int id_editText, int id_error, int id_line, Context context) {
        super(view, id_editText, id_error, id_line,context);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean checkInputText() {
        if (getText().isEmpty()) {
            setTextError("إدخل رقم القومي");
            return false;
        } else if (getText().length() < 14 || getText().contains(".")) {
            setTextError("الرقم القومي غير صالح");
            return false;
        } else {
            try {
                Double.parseDouble(getText());
            }catch (NumberFormatException | NullPointerException nfe) {
                setTextError("الرقم القومي غير صالح");
                return false;
            }
            setTextError("");
            return true;
        }
    }
}
