package oka.truck.com.okadriver.ui.generalcomponents;

import android.content.Context;
import android.content.pm.PackageManager;

import oka.truck.com.okadriver.data.apis.WebServices;

/**
 * Asks the backend for the newest app version, its store URL and whether updating is forced, and
 * tells the listener only when the installed versionName is older.
 */
public class ForceUpdateChecker {

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl, boolean forced);
    }

    private final Context context;
    private OnUpdateNeededListener listener;

    private ForceUpdateChecker(Context context) {
        this.context = context;
    }

    public static ForceUpdateChecker with(Context context) {
        return new ForceUpdateChecker(context);
    }

    public ForceUpdateChecker onUpdateNeeded(OnUpdateNeededListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        final String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        WebServices.request(context, "version", r -> {
            if (listener != null && older(installed, r.getString("version")))
                listener.onUpdateNeeded(r.getString("url"), r.getBoolean("forced"));
        }, m -> {
        }, () -> {
        });
    }

    /**
     * Compares dotted versions part by part as numbers: "1.0" is older than "1.0.1" and "1.10".
     */
    static boolean older(String installed, String newest) {
        String[] a = installed.split("\\."), b = newest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y)
                return x < y;
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
