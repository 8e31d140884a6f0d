package com.bridania.petronfleetcard;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The main WebView's client.
 */
public class AppsWebClient extends WebViewClient {

	public AppsWebClient(Context context, WebView webView) {
	}
}
