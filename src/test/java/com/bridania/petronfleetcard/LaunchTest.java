/*
 * Checks the cold start end to end, from the launcher through SplashScreen to MainActivity with
 * the bundled page and its WebView wiring. It also checks that the first launch wrote each synced
 * table's file with the same rows the web API's data.json holds.
 */
package com.bridania.petronfleetcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.bridania.constant.Constant;
import com.bridania.jsinterface.JSinterface;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensSplashThenMainScreenWithPage() throws Exception {
		MainActivity main = AppHost.launch();
		assertEquals("file:///android_asset/defaultpage/index.html", main.webView.getOriginalUrl());
		// open throws if the asset is missing, so the loaded URL must point at a real bundled
		// file.
		main.getAssets().open("defaultpage/index.html").close();
		assertTrue(shadowOf(main.webView).getJavascriptInterface("nativeInterface") instanceof JSinterface);
		assertTrue(shadowOf(main.webView).getWebViewClient() instanceof AppsWebClient);
		assertFalse(main.webView.getSettings().getAllowUniversalAccessFromFileURLs());
		assertSame(main, MainActivity.getInstance());
		// the first launch fills each table's file from the web API
		JSONObject tables = new JSONObject(new String(Files.readAllBytes(new File("stubs/webapi/webapi/data.json").toPath())))
				.getJSONObject("tables");
		for (String table : Constant.ITEMTOSYNC) {
			String rows = new String(Files.readAllBytes(new File(Constant.JSONPATH + table + ".json").toPath()));
			// Both sides pass through JSONArray.toString, so only content is compared, not
			// formatting. The table name labels any failure.
			assertEquals(table, tables.getJSONArray(table).toString(), new JSONArray(rows).toString());
		}
	}
}
