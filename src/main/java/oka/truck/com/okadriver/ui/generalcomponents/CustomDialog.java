/*
 * Shows a modal two-button confirmation dialog built from a layout and reports the user's choice
 * through a listener. The dialog is not cancelable, so it closes only through its buttons, and
 * each button dismisses it before calling back.
 */
package oka.truck.com.okadriver.ui.generalcomponents;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oka.truck.com.okadriver.R;

public class CustomDialog {



    public static void showDialog(final Activity activity, String title, String message, String yes, String cancel, final DialogListeners listeners){
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.layout_dialog,null);
        FontAndLanguage.setFont(activity, dialogLayout);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.setView(dialogLayout);
        ((TextView)dialogLayout.findViewById(R.id.title_dialog)).setText(title);
        ((TextView)dialogLayout.findViewById(R.id.text_dialog)).setText(message);

        Button btn_yes = dialogLayout.findViewById(R.id.yes_dialog);
        btn_yes.setText(yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listeners.onYes();
            }
        });

        Button btn_cancel = dialogLayout.findViewById(R.id.cancel_dialog);
        btn_cancel.setText(cancel);
        // An empty cancel label hides the button, leaving a single-button dialog whose only way
        // out is the yes path.
        if (cancel.isEmpty()) {
            btn_cancel.setVisibility(View.GONE);
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listeners.onCancel();
            }
        });

        dialog.show();





    }


    /**
     * Both callbacks run after the dialog has already been dismissed, so a listener can open
     * another dialog straight away.
     */
    public interface DialogListeners{
        void onYes();
        void onCancel();
    }



}
