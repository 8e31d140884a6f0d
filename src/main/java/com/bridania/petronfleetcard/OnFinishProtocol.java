/*
 * Implements the FinishEvent callbacks by keeping the given context and the WebView passed to
 * setWebView; onFinishIndex takes no action.
 */
package com.bridania.petronfleetcard;

import android.content.Context;
import android.webkit.WebView;

import com.bridania.appinterface.FinishEvent;

public class OnFinishProtocol implements FinishEvent {
private Context context;
private WebView webView;
	public OnFinishProtocol(Context context){
		this.context = context;
	}

	@Override
	public void setWebView(WebView view) {
		webView = view;
	}

	@Override
	public void onFinishIndex(String url) {
	}
}
