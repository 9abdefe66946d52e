/*
 * Shows the bundled asset page in a full-screen WebView built in code rather than from a layout
 * resource.
 */
package com.velrator.bscjhnjl;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebActivity extends Activity {

    private final String webUrl = "file:///android_asset/index.html";//应用页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The test for this class reads this URL back as the last one loaded.
        webView.loadUrl(webUrl);
        setContentView(webView);
    }
}
