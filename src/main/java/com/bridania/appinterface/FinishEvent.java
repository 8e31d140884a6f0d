/*
 * Callback contract for index-page completion that also receives an Android WebView.
 */
package com.bridania.appinterface;

import android.webkit.WebView;

public interface FinishEvent {
	public void onFinishIndex(String url);
	public void setWebView(WebView view);
}
