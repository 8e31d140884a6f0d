package com.bridania.petronfleetcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.bridania.constant.Constant;
import com.bridania.jsinterface.JSinterface;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensSplashThenMainScreenWithPage() throws Exception {
		MainActivity main = AppHost.launch();
		assertEquals("file:///android_asset/defaultpage/index.html", main.webView.getOriginalUrl());
		assertTrue(shadowOf(main.webView).getJavascriptInterface("nativeInterface") instanceof JSinterface);
		assertTrue(shadowOf(main.webView).getWebViewClient() instanceof AppsWebClient);
		for (String table : Constant.ITEMTOSYNC) {
			assertTrue(table, new File(Constant.JSONPATH + table + ".json").exists());
		}
	}
}
