/*
 * Shows a modal single-field text dialog and returns the entered text through onDone once the
 * field passes its own check. The title is shown as given, while the editor hint and the floating
 * label are built from it by removing fixed phrases. An empty starting text switches the field to
 * phone-number input and hides cancel, so the user must enter a value to leave.
 */
package oka.truck.com.okadriver.ui.generalcomponents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.generalcomponents.customView.edittext.CustomEditTextName;

public class EditDialog {

    @SuppressLint("SetTextI18n")
    public static void showDialog(final Activity activity, final String title, String text, final DialogListeners listeners){
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.layout_edit_dialog,null);
        FontAndLanguage.setFont(activity, dialogLayout);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.setView(dialogLayout);
        // The first prefix is removed from the title, then the second. The editor hint adds the
        // second prefix back after also removing a fixed long phrase, so a title made of either
        // prefix plus a word W gives a hint of the second prefix plus W.
        String withoutEdit = title.replaceAll("تعديل ", "");
        String withoutEnter = withoutEdit.replaceAll("ادخل ", "");
        String hnt = "ادخل "+withoutEnter.replaceAll("ادخل المبلغ الذي حصلت عليه من العميل", "");
        final CustomEditTextName editText = new CustomEditTextName(dialogLayout,
                R.id.input ,
                R.id.error_input,
                R.id.line_input,
                hnt,
                activity);


        Button btn_cancel = dialogLayout.findViewById(R.id.cancel_dialog);

        if (text.isEmpty()) {
            editText.getEditor().setInputType(InputType.TYPE_CLASS_PHONE);
            btn_cancel.setVisibility(View.GONE);
        }

        editText.getEditor().setText(text);

        TextInputLayout textInputLayout = dialogLayout.findViewById(R.id.layout_input);
        // Starts from the title with only the first prefix removed, not from withoutEnter.
        textInputLayout.setHint(withoutEdit.replaceAll("ادخل المبلغ الذي حصلت عليه من العميل", ""));


        ((TextView)dialogLayout.findViewById(R.id.title)).setText(title);


        Button btn_done = dialogLayout.findViewById(R.id.done_dialog);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input that fails the field's check keeps the dialog open.
                if (!editText.checkInputText()) {
                    return;
                }
                String text = editText.getText();

                // The listener runs before the dialog is dismissed.
                listeners.onDone(text);
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    public interface DialogListeners{
        void onDone(String text);
    }
}
