/*
 * Validates an email address: empty input gets one message, otherwise the trimmed text must match
 * a regular expression or a second message is shown.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView.edittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomEditTextEmail extends CustomEditText {
    public CustomEditTextEmail(View view, int id_editText, int id_error, int id_line, Context context) {
        super(view, id_editText, id_error, id_line,context);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean checkInputText() {

        if (getText().isEmpty()) {
            setTextError("إدخل بريدك الإلكتروني");
            return false;
        } else {
            Pattern pattern = Pattern.compile("^[(a-zA-Z-0-9-\\_\\+\\.)]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,}$");
            Matcher matcher = pattern.matcher(getText());
            if (matcher.matches()) {
                setTextError("");
                return true;
            } else {
                setTextError("البريد الإلكتروني غير صالح");
                return false;
            }
        }
    }
}
