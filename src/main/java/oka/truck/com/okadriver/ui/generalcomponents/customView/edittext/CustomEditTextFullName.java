/*
 * Accepts a name only when its trimmed length is at least 8, and empty and short input share one
 * message.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView.edittext;

import android.content.Context;
import android.view.View;

public class CustomEditTextFullName extends CustomEditText {
    public CustomEditTextFullName(View view, int id_editText, int id_error, int id_line, Context context) {
        super(view, id_editText, id_error, id_line,context);
    }

    @Override
    public boolean checkInputText() {
        // For example, "Ali Omar" has length 8 and passes.
        if (getText().length()<8) {
            setTextError("إدخل اسمك بالكامل");
            return false;
        } else {
            setTextError("");
            return true;
        }
    }
}
