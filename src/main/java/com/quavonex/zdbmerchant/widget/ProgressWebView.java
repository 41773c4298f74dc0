/*
 * Shows page-load progress as a thin horizontal ProgressBar laid over the top of the WebView. The
 * constructor adds the bar as a child view and installs a WebChromeClient whose progress callback
 * fills the bar and hides it once loading reaches 100.
 */
package com.quavonex.zdbmerchant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.quavonex.zdbmerchant.util.DensityUtil;

/**
 * 顶部带加载进度条的 WebView
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width and 3 dp high, converted to pixels for this context, pinned at x 0 and y 0 of
        // the WebView's absolute layout.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 3), 0, 0));
        addView(progressBar);
        // The bar is updated only from this client, so a later setWebChromeClient call by a user
        // of the view would stop it moving.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides only at exactly 100. Any lower value, such as the start of the
                // next load, makes it visible again.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
    }
}
