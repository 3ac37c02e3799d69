/*
 * Opens a WebView on the intent's "url" extra. The back handler inherited from BaseActivity closes
 * the screen rather than stepping back through the page history.
 */
package com.lorreza.drawcard.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.base.BaseActivity;

/**
 * Shows the page at the "url" extra (user agreement, privacy policy); the top bar's back closes it.
 */
public class SimpleWebView extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_layout);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // Keeps links and redirects inside this view instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
