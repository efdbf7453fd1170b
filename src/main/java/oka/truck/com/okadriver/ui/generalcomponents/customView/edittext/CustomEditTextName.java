/*
 * Checks a required field whose empty-field message is passed in as title. It also offers a
 * separate numeric check, checkInputTextLic, which callers must invoke themselves, since the text
 * watcher only calls checkInputText.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView.edittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

public class CustomEditTextName extends CustomEditText {
    /**
     * The message shown when the field is empty.
     */
    private String title;
    public CustomEditTextName(View view, int id_editText, int id_error, int id_line, String title, Context context) {
        super(view, id_editText, id_error, id_line,context);
        this.title=title;
    }

    @Override
    public boolean checkInputText() {
        if (getText().isEmpty()) {
            setTextError(title);
            return false;
        } else {
            setTextError("");
            return true;
        }
    }

    @SuppressLint("SetTextI18n")
    public boolean checkInputTextLic() {

        if (getText().isEmpty()) {
            setTextError("إدخل رقم الرخصة");
            return false;
        }else  if (getText().contains(".")){
            setTextError("رقم الرخصة غير صالح");
            return false;
        }
        try {
            Double.parseDouble(getText());
        }catch (NumberFormatException | NullPointerException nfe) {
            setTextError("رقم الرخصة غير صالح");
            return false;
        }
        setTextError("");
        return true;
    }
}
