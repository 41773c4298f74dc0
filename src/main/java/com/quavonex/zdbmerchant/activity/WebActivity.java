/*
 * Shows a web page whose url and title arrive as the URL and TITLE intent extras, with JavaScript
 * and DOM storage on and zoom and multiple windows off. Links open inside the same view, and the
 * back key walks the page history before closing the screen.
 */
package com.quavonex.zdbmerchant.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.widget.ProgressWebView;

public class WebActivity extends BaseActivity {

    /**
     * Extra keys that callers use when building the intent; loading reads them back in onCreate.
     */
    public static String URL="url";
    public static String TITLE="title";
    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        webView = (ProgressWebView) findViewById(R.id.webView);

        TextView title= (TextView) findViewById(R.id.title);
        String url = getIntent().getStringExtra(URL);
        title.setText(getIntent().getStringExtra(TITLE));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//启用js
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside the
                // app instead of handing it to another browser.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the page history. Only when there is no history left does the default
        // handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
