/*
 * Checks the About screen. It shows version 1.0, and each of its three text buttons starts
 * WebActivity. That activity is then built from the same intent to confirm the title it shows and
 * the URL its WebView last loaded.
 */
package oka.truck.com.okadriver.ui.home.fragments.more.activities;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.generalcomponents.WebActivity;

import static oka.truck.com.okadriver.ui.home.fragments.more.activities.profile.ProfileActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutJob() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", text(a, R.id.version));
        // Each row pairs a button's visible text, which is also the expected page title, with the
        // URL the page must load.
        String[][] pages = {{"عن التطبيق", "http://www.app.example/About%20us.html"},
                {a.getString(R.string.privacy_policy), "http://www.app.example/privacy_policy%20(2).html"},
                {a.getString(R.string.terms_and_conditions), "http://www.app.example/terms_and_conditions%20(1).html"}};
        for (String[] page : pages) {
            // The button is found by its exact visible text among the views that have click
            // handlers.
            click(a, page[0]);
            Intent open = shadowOf(a).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
            WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
            assertEquals(page[0], text(web, R.id.app_bar_title));
            assertEquals(page[1], shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }
}
