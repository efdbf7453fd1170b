/*
 * A confirmation password field that, after each edit, compares its trimmed text with the current
 * text of another EditText and shows a mismatch message when they differ.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class CustomEditTextVerifyPassword extends CustomEditTextPassword {
    public CustomEditTextVerifyPassword(View view, int id_editText, int id_error, int id_line, int id_eye, int type, EditText editText, Context context) {
        super(view, id_editText, id_error, id_line, id_eye, type,context);
        // This watcher is added after the base one, so Android runs it second and its message
        // replaces the one from checkInputText. Editing the other field does not trigger it.
        this.getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                checkInputTextPasswordVerify(editText.getText().toString());
            }
        });
    }

    public boolean checkInputTextPasswordVerify(String text) {
        // The other field's text is not trimmed, so "abc " there never equals "abc" here.
        if (!getText().equals(text)) {
            this.setTextError("ليست متطابقة!!");
            return false;
        }else {
            setTextError("");
            return true;
        }
    }
}
