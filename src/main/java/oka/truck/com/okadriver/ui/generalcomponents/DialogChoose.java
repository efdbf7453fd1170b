/*
 * Shows a modal dialog with two labelled choices and a cancel button, and reports which one was
 * tapped through the OnChoose listener. The dialog cannot be closed by back or by an outside tap,
 * so one of the three buttons must close it.
 */
package oka.truck.com.okadriver.ui.generalcomponents;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oka.truck.com.okadriver.R;

public class DialogChoose {


    public static void show(Activity activity, String title, String titleC1, String titleC2, final OnChoose choose){
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.layout_dialog_choose,null);
        FontAndLanguage.setFont(activity, dialogLayout);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.setView(dialogLayout);
        ((TextView)dialogLayout.findViewById(R.id.title)).setText(title);

        Button btn_camera = dialogLayout.findViewById(R.id.take_photo);
        btn_camera.setText(titleC1);
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two choice callbacks run while the dialog is still showing, and the dialog
                // is dismissed afterwards, which is the reverse of the cancel button's order.
                choose.onChoose1();
                dialog.dismiss();
            }
        });

        Button btn_gallary = dialogLayout.findViewById(R.id.choose_gallary);
        btn_gallary.setText(titleC2);
        btn_gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose.onChoose2();
                dialog.dismiss();
            }
        });

        // The cancel button keeps its label from the layout; only the two choice buttons take text
        // from the caller.
        Button btn_cancel = dialogLayout.findViewById(R.id.cancel_dialog);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                choose.onCancel();
            }
        });
        dialog.show();





    }



    /**
     * onChoose1 and onChoose2 match the first and second button labels passed to show.
     */
    public interface OnChoose{
        void onChoose1();
        void onChoose2();
        void onCancel();
    }

}
