package oka.truck.com.okadriver.ui.generalcomponents;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.generalcomponents.customView.CustomAppBar;

/**
 * Shows the page of the "url" extra, titled by the "title" extra (a string resource id).
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        new CustomAppBar(this, getIntent().getIntExtra("title", 0));
        WebView webView = findViewById(R.id.web_view);
        // Links open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
