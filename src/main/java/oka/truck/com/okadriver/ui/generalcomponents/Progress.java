/*
 * Keeps one app-wide progress dialog in a static field; show opens it only after a connectivity
 * check, and hide closes it. DialogList treats a false result from show as a signal to skip its
 * request.
 */
package oka.truck.com.okadriver.ui.generalcomponents;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.design.widget.Snackbar;

public class Progress {

    /**
     * Holds only the latest dialog, so each show needs its hide before the next show; hide closes
     * only the most recent one.
     */
    private static ProgressDialog progressDialog;

    public static boolean show(final Activity activity){
        if(!checkInternetSnackbar(activity)) return false;
        try{
            progressDialog = new ProgressDialog(activity);
            FontAndLanguage.setFont(activity , progressDialog.getCurrentFocus());
            progressDialog.setMessage("يرجى الانتظار ...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            return true;
        } catch (Exception e) {
            // Any failure while creating or showing the dialog returns false, the same result as
            // being offline.
            return false;
        }
    }

    public static void hide(){
        try{
            if (progressDialog!=null) {
                progressDialog.dismiss();
            }
        }catch (Exception e){

        }
    }


    public static boolean checkInternet(Context context){
        CheckInternetConnection checkInternetConnection = new CheckInternetConnection(context);
        return checkInternetConnection.isConnectingToInternet();
    }

    public static boolean checkInternetSnackbar(Activity activity){
        if(!checkInternet(activity)){
            Snackbar.make(activity.getWindow().getDecorView().getRootView(), "لا يوجد اتصال", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return false;
        }
        return true;
    }

}
