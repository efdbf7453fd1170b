/*
 * Shows the installed app's version name and opens three fixed web pages in WebActivity through
 * click handlers that the layout binds by name.
 */
package oka.truck.com.okadriver.ui.home.fragments.more.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.generalcomponents.WebActivity;
import oka.truck.com.okadriver.ui.generalcomponents.customView.CustomAppBar;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        new CustomAppBar(this, R.string.about);

        TextView versionTextView = findViewById(R.id.version);

        try {
            // The app asks about its own package with flags 0; if NameNotFoundException is thrown,
            // the stack trace is printed and the version view keeps its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionTextView.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, void and taking one View, as a handler named in a layout's onClick attribute must
     * be; openPolicy and openTerms follow the same pattern.
     */
    public void openAbout(View view) {
        openWeb("http://www.app.example/About%20us.html", R.string.about);
    }

    public void openPolicy(View view) {
        openWeb("http://www.app.example/privacy_policy%20(2).html", R.string.privacy_policy);
    }

    public void openTerms(View view) {
        openWeb("http://www.app.example/terms_and_conditions%20(1).html", R.string.terms_and_conditions);
    }

    /**
     * The title is passed as a string resource id (an int extra), not as text, so the receiving
     * activity must read "title" as an int and "url" as a String.
     */
    void openWeb(String url, int title) {
        Intent i = new Intent(this, WebActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        startActivity(i);
    }

}
