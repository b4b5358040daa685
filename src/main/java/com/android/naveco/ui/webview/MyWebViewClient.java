package com.android.naveco.ui.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.naveco.BuildConfig;

/**
 * Keeps links to the app server's pages inside the same WebView; other links open in the system's
 * browser, as the view exposes the user's token to its pages.
 */
public class MyWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(BuildConfig.SERVER_URL)) {
            view.loadUrl(url);
        } else {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // nothing on the device opens it
            }
        }
        return true;
    }
}
