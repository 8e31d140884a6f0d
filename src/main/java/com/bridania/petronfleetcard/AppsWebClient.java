package com.bridania.petronfleetcard;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridania.appinterface.FinishEvent;
import com.bridania.constant.ProtocolConstant;

/**
 * The main WebView's client: tel:// and mailto: links go to OnStartProtocol, other web links to
 * the browser, and the bundled file:// pages load in the WebView itself. A finished page is
 * handed to OnFinishProtocol.
 */
public class AppsWebClient extends WebViewClient {
	private OnStartProtocol onStartProtocol;
	private FinishEvent finishEvent;

	public AppsWebClient(Context context, WebView webView) {
		onStartProtocol = new OnStartProtocol(context);
		finishEvent = new OnFinishProtocol(context);
		finishEvent.setWebView(webView);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(ProtocolConstant.TEL)) {
			onStartProtocol.tel(url);
		} else if (url.startsWith(ProtocolConstant.MAIL)) {
			onStartProtocol.mail(url);
		} else if (url.startsWith("http://") || url.startsWith("https://")) {
			onStartProtocol.loadHtmlInBrowser(url);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		finishEvent.onFinishIndex(url);
	}
}
