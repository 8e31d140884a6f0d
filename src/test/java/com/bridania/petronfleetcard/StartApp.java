/*
 * Launches the main activity through AppHost under Robolectric and prints its class, its WebView's
 * page URLs, its web client's class and the classes bound to two JavaScript interface names; it
 * asserts nothing, so it fails only when a call throws.
 */
package com.bridania.petronfleetcard;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's start under Robolectric (see README): launches it and prints what the main screen
 * holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity main = AppHost.launch();
		// The shadow records what the WebView was handed (last loaded URL, client, JavaScript
		// interfaces), which the lines below read back.
		ShadowWebView page = shadowOf(main.webView);
		System.out.println("screen:           " + main.getClass().getName());
		System.out.println("page loaded:      " + main.webView.getOriginalUrl());
		System.out.println("last URL loaded:  " + page.getLastLoadedUrl());
		System.out.println("web client:       " + page.getWebViewClient().getClass().getName());
		for (String name : new String[] { "nativeInterface", "injectedObject" }) {
			Object bound = page.getJavascriptInterface(name);
			// A name with nothing bound to it gives null and prints as a dash.
			System.out.println("bound " + name + ": " + (bound == null ? "-" : bound.getClass().getName()));
		}
	}
}
