package oka.truck.com.okadriver.ui.generalcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

/**
 * The app's Arabic locale and its typeface (assets/fonts/app_font.ttf).
 */
public class FontAndLanguage {

    private static Typeface font;

    /**
     * Puts the Arabic locale on the activity's configuration; call before inflating layouts.
     */
    public static void setLanguage(Activity activity) {
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Resources res = activity.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Sets the app font on every TextView under view, keeping each one's style. A null view is skipped.
     */
    public static void setFont(Context context, View view) {
        if (view == null) return;
        if (view instanceof TextView) {
            if (font == null) font = Typeface.createFromAsset(context.getAssets(), "fonts/app_font.ttf");
            TextView text = (TextView) view;
            text.setTypeface(font, text.getTypeface() == null ? Typeface.NORMAL : text.getTypeface().getStyle());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFont(context, group.getChildAt(i));
            }
        }
    }
}
