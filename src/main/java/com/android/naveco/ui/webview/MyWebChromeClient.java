package com.android.naveco.ui.webview;

import android.webkit.WebChromeClient;

/**
 * Gives the report pages a chrome client, so their JavaScript dialogs show.
 */
public class MyWebChromeClient extends WebChromeClient {
}
