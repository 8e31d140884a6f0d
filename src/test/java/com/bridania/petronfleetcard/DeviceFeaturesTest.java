/*
 * Exercises what Android drives rather than the page: the WebView client's link routing, the
 * injected device object and push registration, push messages, FullImageView, TimerToLogIn's
 * connectivity check and the CALL_PHONE permission flow. Robolectric records started services and
 * broadcasts without running them, so runStartedService and push replay those steps the way the
 * platform would. Each test starts from AppHost.launch, which gives a fresh web API and
 * MainActivity.
 */
package com.bridania.petronfleetcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bridania.constant.Constant;
import com.bridania.jsinterface.JSinterface;
import com.bridania.pushnotification.CommonUtilities;
import com.bridania.pushnotification.Receiver;
import com.bridania.util.TimerToLogIn;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * What Android itself drives: links, the page's device object, push messages, the
 * full image, the connectivity check and phone calls.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFeaturesTest {
	private MainActivity main;

	@Before
	public void launch() throws Exception {
		main = AppHost.launch();
	}

	/** Runs the intent service that the app started last, as Android would. */
	private void runStartedService(String action) throws Exception {
		// Drains the whole started-service queue and keeps only the last intent, so services
		// started earlier in the launch are skipped.
		Intent intent = null;
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			intent = next;
		}
		// The action check makes sure the service about to run is the one this step expects, not
		// some later one.
		assertEquals(action, intent.getAction());
		Class<? extends IntentService> service = Class.forName(intent.getComponent().getClassName())
				.asSubclass(IntentService.class);
		// handleIntent runs the service's work on this thread, so registration or message handling
		// has finished when this returns.
		Robolectric.buildIntentService(service, intent).create().handleIntent();
	}

	/**
	 * A push message: the push service's intent to the app, then the app's own broadcast to
	 * MainActivity's Receiver. Android hands a receiver that an activity registered that activity,
	 * Robolectric a ContextImpl, so that last step is delivered here as Android does it.
	 */
	private void push(String message, String option) throws Exception {
		// If several Receivers are registered, the last one found is used.
		BroadcastReceiver receiver = null;
		for (ShadowApplication.Wrapper registered : shadowOf(main.getApplication()).getRegisteredReceivers()) {
			if (registered.broadcastReceiver instanceof Receiver) {
				receiver = registered.broadcastReceiver;
			}
		}
		// Unregistering keeps Robolectric from delivering the display broadcast itself with a
		// ContextImpl. The receiver therefore gets it only once, at the end, with main as its
		// context.
		main.unregisterReceiver(receiver);
		// setPackage confines the push intent to this app's own receivers. The two extras are the
		// price and option the message carries.
		main.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(main.getPackageName())
				.putExtra("price", message).putExtra("option", option));
		// Idling the main looper delivers the broadcast, and its receiver starts the intent
		// service that runRegisteredService picks up next.
		shadowOf(Looper.getMainLooper()).idle();
		runStartedService("com.google.android.c2dm.intent.RECEIVE");
		List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
		// The last broadcast is expected to be the app's display message, sent while the service
		// handled the push.
		Intent display = sent.get(sent.size() - 1);
		assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, display.getAction());
		receiver.onReceive(main, display);
	}

	private String sync(AlertDialog dialog, String table) throws Exception {
		// The neutral button starts the sync. The helper waits for the page's syncCallback before
		// reading the file, so the file is read only after it has been written.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppHost.waitFor(() -> "javascript:syncCallback()".equals(shadowOf(main.webView).getLastLoadedUrl()));
		return new String(Files.readAllBytes(new File(Constant.JSONPATH + table + ".json").toPath()));
	}

	@Test
	public void linksGoToCallMailOrBrowserAndPagesStay() {
		WebViewClient client = shadowOf(main.webView).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(main.webView, "tel://0287000000"));
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:0287000000"), call.getData());

		assertTrue(client.shouldOverrideUrlLoading(main.webView, "mailto:help@card.example"));
		// A mailto: link opens a chooser, and the ACTION_SEND intent with the address sits in its
		// EXTRA_INTENT.
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "help@card.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		assertTrue(client.shouldOverrideUrlLoading(main.webView, "https://card.example/terms"));
		assertEquals(Uri.parse("https://card.example/terms"), shadowOf(main).getNextStartedActivity().getData());

		assertFalse(client.shouldOverrideUrlLoading(main.webView, "file:///android_asset/defaultpage/index.html"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void pushRegistrationReachesTheServerAndThePageSeesIt() throws Exception {
		// The device object shows an empty device id until the registration service has run.
		MyWebview.JsObject device = (MyWebview.JsObject) shadowOf(main.webView).getJavascriptInterface("injectedObject");
		assertEquals(Constant.APP_NAME, device.getAppName());
		assertEquals("", device.getDeviceID());
		runStartedService("com.google.android.c2dm.intent.REGISTRATION");
		// The last request the web API logged must be the tokenizer call from ServerUtilities.
		assertTrue(AppHost.webApi.log.get(AppHost.webApi.log.size() - 1).startsWith("core/tokenizer"));
		// After registration the page sees a 36-character id.
		assertEquals(36, device.getDeviceID().length());
	}

	@Test
	public void pushMessageForATableShowsSyncAndNotifies() throws Exception {
		push("New promos", "promotable");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New promos", shadowOf(dialog).getMessage());
		// onMessage takes the wake lock and Receiver releases it once the message is shown, so
		// none is held here.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(sync(dialog, "promotable").contains("Double points"));

		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// Tapping the notification opens MainActivity with action "notification". The lines below
		// rebuild the screen from that intent and expect the same dialog.
		assertEquals("notification", open.getAction());

		main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New promos", shadowOf(dialog).getMessage());
		// Emptying the file first shows that the second sync rewrites it from the server rather
		// than leaving the old rows.
		Files.write(new File(Constant.JSONPATH + "promotable.json").toPath(), "[]".getBytes());
		assertTrue(sync(dialog, "promotable").contains("Double points"));
	}

	@Test
	public void pushMessageForNoTableOnlyShowsOk() throws Exception {
		push("Station closed today", "news");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Station closed today", shadowOf(dialog).getMessage());
		// An option that names no table leaves only an Ok button, with no sync.
		assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
	}

	@Test
	public void fullImageShowsTheDataUrlImageOrNothing() {
		// A 40 by 30 PNG is sent as Base64 without a data: prefix, and the shown drawable must be
		// 40 wide.
		Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		Intent intent = new Intent(main, FullImageView.class)
				.putExtra("dataUrl", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
		FullImageView view = Robolectric.buildActivity(FullImageView.class, intent).setup().get();
		assertEquals(40, ((ImageView) view.findViewById(R.id.imageView)).getDrawable().getIntrinsicWidth());

		intent.removeExtra("dataUrl");
		view = Robolectric.buildActivity(FullImageView.class, intent).setup().get();
		// Without the extra, the image view stays empty rather than failing.
		assertNull(((ImageView) view.findViewById(R.id.imageView)).getDrawable());
	}

	/** Runs a connectivity check; online, it waits for the background check before the clock moves. */
	private String check(boolean online) throws Exception {
		// The listener writes into this array, and null means neither callback has fired yet.
		final String[] result = new String[1];
		TimerToLogIn timer = new TimerToLogIn(main);
		timer.setJosephListerner(new TimerToLogIn.onJosephListerner() {
			public void onSucces() {
				result[0] = "success";
			}

			public void onFailed() {
				result[0] = "failed";
			}
		});
		timer.start();
		if (online) {
			// Online, the background check must set TimerToLogIn.success before the clock moves.
			// Otherwise the timer could give up first.
			AppHost.waitFor(() -> TimerToLogIn.success);
		}
		// Advances the main looper one second at a time, at most 21 seconds, and stops at the
		// first callback. It returns null if none fires.
		for (int second = 0; second <= 20 && result[0] == null; second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		return result[0];
	}

	@Test
	public void connectivityCheckSucceedsOrFails() throws Exception {
		// the check's host answers 200 through a proxy on this machine
		ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Serves exactly one connection. It reads request headers up to the blank line and answers
		// 200 with an empty body, whatever was asked.
		new Thread(() -> {
			try (Socket client = proxy.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
				while (!request.readLine().isEmpty()) {
				}
				client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
			} catch (IOException e) {
			}
		}).start();
		ProxySelector system = ProxySelector.getDefault();
		// Every URL is routed through the local proxy while the online check runs. The finally
		// block restores the system selector and closes the socket even if the assertion fails.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress()));
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			assertEquals("success", check(true));
		} finally {
			ProxySelector.setDefault(system);
			proxy.close();
		}
		// With no active network, the offline check must report failure.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("failed", check(false));
	}

	@Test
	public void callAsksForThePhonePermissionUntilGranted() {
		JSinterface page = (JSinterface) shadowOf(main.webView).getJavascriptInterface("nativeInterface");
		String[] phone = { Manifest.permission.CALL_PHONE };
		// Without CALL_PHONE, makeCall asks for it with request code 1 instead of calling.
		page.makeCall("0287000000");
		assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
		shadowOf(main).getNextStartedActivity(); // the system's permission dialog
		// A denial ends in an alert that names the Phone permission.
		main.onRequestPermissionsResult(1, phone, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("the Phone  permissions"));

		shadowOf(main.getApplication()).grantPermissions(phone);
		main.onRequestPermissionsResult(1, phone, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
		// Once granted, the same call starts straight away on tel:0287000000.
		page.makeCall("0287000000");
		assertEquals(Uri.parse("tel:0287000000"), shadowOf(main).getNextStartedActivity().getData());

		// a rotation makes a new screen, which asks for itself
		shadowOf(main.getApplication()).denyPermissions(phone);
		// The grant is taken back first, so the new screen must ask again with code 1.
		MainActivity rotated = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
		((JSinterface) shadowOf(rotated.webView).getJavascriptInterface("nativeInterface")).makeCall("0287000000");
		assertEquals(1, shadowOf(rotated).getLastRequestedPermission().requestCode);
	}
}
