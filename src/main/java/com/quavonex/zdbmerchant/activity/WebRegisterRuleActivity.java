/*
 * Shows the user agreement in a web view. The title and a url come from intent extras, and the url
 * is loaded directly. The screen also posts a request for agreement text, and on status 0 it loads
 * the returned HTML into the same view. Links stay inside the view, and back walks the page
 * history first.
 */
package com.quavonex.zdbmerchant.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.widget.ProgressWebView;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用者协议
 */
@SuppressLint("SimpleDateFormat")
public class WebRegisterRuleActivity extends BaseActivity {
    String url;
    String title;

    /**
     * Intent extra keys read in onCreate for the page url and the header title.
     */
    public static String URL = "url";
    public static String TITLE = "title";

    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        url = getIntent().getStringExtra(URL);

        title = getIntent().getStringExtra(TITLE);
        webView = (ProgressWebView) findViewById(R.id.webView);
        TextView txt_title = (TextView) this.findViewById(R.id.title);
        txt_title.setText(title);

        // The request is sent before the view is set up. Its response is handled asynchronously,
        // so the HTML loads into the view after the url load set up below has started.
        loadData();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//启用js
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);

    }

    private File file = null;

    private void loadData() {
        // Posts with no parameters; DesHandler handles the response.
        HttpUtil.post(mContext,"http://merchant.example/m-manager//app/regDesc.do", null, new DesHandler());
    }

    private String time;
    private class DesHandler extends TextHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Toast.makeText(mContext,"获取失败",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Only HTTP 200 is parsed; other codes leave the view as it is.
            if (statusCode == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int status = jsonObject.optInt("status");
                    String errMsg = jsonObject.optString("errMsg");
                    // A non-zero status shows the server's errMsg and leaves the url-loaded page
                    // in place.
                    if(status!=0){
                        Toast.makeText(mContext,errMsg,Toast.LENGTH_LONG).show();
                    }else {
                        String result = jsonObject.optString("result");
                        // The "result" string is loaded as HTML markup, with UTF-8 declared in the
                        // mime type so that non-ASCII text displays.
                        webView.loadData(result, "text/html; charset=UTF-8", null);
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; no message reaches the user.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back moves through the page history first, and only then falls through to closing the
        // screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
