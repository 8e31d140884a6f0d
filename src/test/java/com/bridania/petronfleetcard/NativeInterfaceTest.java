/*
 * Calls the page's server functions on the JSinterface instance that MainActivity registered as
 * nativeInterface, against a fresh web API for each test. A call ends in one of three ways: a
 * javascript: callback URL loaded into the WebView, an alert, or stored state such as the user
 * type, CardHolder, the stored manager settings or a table file. The work finishes off the test
 * thread, so loaded and alert poll through AppHost.waitFor, which runs the main looper between
 * checks.
 */
package com.bridania.petronfleetcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.TextView;

import com.bridania.constant.Constant;
import com.bridania.customclass.CardHolder;
import com.bridania.jsinterface.JSinterface;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The page's server calls, made on MainActivity's own nativeInterface, against the web API's
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeInterfaceTest {
	private MainActivity main;
	private JSinterface page;

	@Before
	public void launch() throws Exception {
		main = AppHost.launch();
		page = (JSinterface) shadowOf(main.webView).getJavascriptInterface("nativeInterface");
	}

	private String loaded(String prefix) throws Exception {
		// Only the latest loaded URL is checked, so a load that is replaced before the next poll
		// is not seen.
		AppHost.waitFor(() -> shadowOf(main.webView).getLastLoadedUrl().startsWith(prefix));
		return shadowOf(main.webView).getLastLoadedUrl();
	}

	/** The message of the alert that the call ends in; dismissing it leaves room for the next. */
	private String alert() throws Exception {
		// Waits for a dialog that is showing and has a standard message view, which is what an
		// alert looks like here.
		AppHost.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && dialog.findViewById(android.R.id.message) != null;
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Dismissing the dialog means the next alert() call cannot match this one again.
		dialog.dismiss();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private void login(String number, String password, String type) throws Exception {
		page.loginUserWithPWAndType(number, password, type);
		// Waits for any javascript:login… URL. The exact callback is asserted by each caller.
		loaded("javascript:login");
	}

	@Test
	public void validateCard() throws Exception {
		page.validateCard("7001000000000029");
		assertEquals("javascript:validationCallback('7001000000000029')", loaded("javascript:validation"));

		// two checks in a row, made while the requests before them still wait, each get their own answer
		CountDownLatch busy = new CountDownLatch(1);
		// Until busy is counted down, this task occupies AsyncTask's serial executor. Any
		// AsyncTask work the two checks below queue must wait behind it.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... none) {
				try {
					busy.await();
				} catch (InterruptedException e) {
				}
				return null;
			}
		}.execute();
		page.validateCard("7001000000000011");
		page.validateCard("7002000000000035");
		busy.countDown();
		// The first queued check gets its own alert, and the second still gets a callback with its
		// own card number, so the answers are not mixed.
		assertEquals("This card is already registered", alert());
		loaded("javascript:validationCallback('7002000000000035')");
	}

	@Test
	public void validateCardThatIsNotAvailableOrUnknownAlerts() throws Exception {
		page.validateCard("7001000000000011");
		assertEquals("This card is already registered", alert());
		page.validateCard("7999");
		// The unknown-card alert repeats the number it was given.
		assertEquals("Card number 7999 is not a fleet card", alert());
	}

	@Test
	public void registerThenLogInAsCardHolder() throws Exception {
		// Registration takes a JSON array holding one card object. Logging in with its password
		// then succeeds and fills CardHolder.
		page.registration("[{\"cardNo\":\"7001000000000029\",\"memberName\":\"Ben Reyes\","
				+ "\"email\":\"ben@mail.example\",\"password\":\"ben-pass\"}]");
		assertEquals("javascript:registrationCallback()", loaded("javascript:registration"));
		assertEquals("Card 7001000000000029 is now registered to Ben Reyes", alert());
		login("7001000000000029", "ben-pass", "fch");
		assertEquals("javascript:loginFchCallback()", shadowOf(main.webView).getLastLoadedUrl());
		assertEquals("fch", page.getUserType());
		assertEquals("ben@mail.example", CardHolder.getInstance().getCardHolderInfo(CardHolder.EMAIL));
	}

	@Test
	public void logInAsFleetManagerKeepsSettings() throws Exception {
		login("5001", "fleet-pass-1", "fcm");
		// A fleet manager login passes the account rows to loginFcmCallback.
		// getManagerStoredSettings then returns them from the stored settings.
		assertTrue(shadowOf(main.webView).getLastLoadedUrl().startsWith("javascript:loginFcmCallback([{\"acctNo\":\"5001\""));
		assertEquals("fcm", page.getUserType());
		assertEquals("North Road Haulers", new JSONArray(page.getManagerStoredSettings()).getJSONObject(0).getString("companyName"));
	}

	@Test
	public void wrongPasswordAlerts() throws Exception {
		page.loginUserWithPWAndType("7001000000000011", "nope", "fch");
		assertEquals("Wrong card number or password", alert());
		// A failed login leaves the user type as the string "false".
		assertEquals("false", page.getUserType());
	}

	@Test
	public void transactionDetailsOfTheFleet() throws Exception {
		login("5001", "fleet-pass-1", "fcm");
		// Takes the JSON array out of the getTransCallback(…) URL. The fleet has 3 rows, and the
		// first is the latest.
		JSONArray rows = new JSONArray(loadedArgument(() -> page.getTransactionDetails(), "javascript:getTransCallback("));
		assertEquals(3, rows.length());
		assertEquals("2026-12-16 18:05", rows.getJSONObject(0).getString("TxnDate"));
	}

	private String loadedArgument(Runnable call, String prefix) throws Exception {
		call.run();
		String url = loaded(prefix);
		// Drops the prefix and the last character. For example, javascript:getTransCallback([…])
		// gives [...], which assumes the URL ends in a single ")".
		return url.substring(prefix.length(), url.length() - 1);
	}

	@Test
	public void managerSettingsFetchedAndUpdated() throws Exception {
		// Settings are fetched for account 5002 without a login. Then one flag is changed and sent
		// back.
		JSONArray settings = new JSONArray(loadedArgument(() -> page.getManagerSettings("5002"),
				"javascript:getManagerSettingsCallback("));
		settings.getJSONObject(0).put("dailyReport", "Y");
		page.updateManagerSettings(settings.toString());
		assertEquals("Your Setting Successfully Updated", alert());
		// After the update, the page is given the new settings, and the stored copy holds them
		// too.
		assertTrue(shadowOf(main.webView).getLastLoadedUrl().contains("\"dailyReport\":\"Y\""));
		assertEquals("Y", new JSONArray(page.getManagerStoredSettings()).getJSONObject(0).getString("dailyReport"));
	}

	@Test
	public void dailyReportIsMailedToTheUser() throws Exception {
		login("7001000000000011", "ana-pass-1", "fch");
		page.sendDailyTransactionReport();
		assertEquals("The report of 2 transactions was sent to ana.cruz@mail.example", alert());
		// The last entry in the web API's log is the mail it sent.
		String mail = AppHost.webApi.log.get(AppHost.webApi.log.size() - 1);
		assertTrue(mail, mail.startsWith("mail to ana.cruz@mail.example") && mail.contains("EDSA North"));
	}

	@Test
	public void changePassword() throws Exception {
		login("7001000000000011", "ana-pass-1", "fch");
		page.changeUserPW("ana-pass-1", "ana-pass-2");
		assertEquals("javascript:changePassCallback()", loaded("javascript:change"));
		assertEquals("Your password was changed", alert());
		// The password was changed to ana-pass-2, so the old one is now rejected.
		page.changeUserPW("ana-pass-1", "ana-pass-3");
		assertEquals("The old password is wrong", alert());
	}

	@Test
	public void resetPasswordMailsANewOneOrSaysWhyNot() throws Exception {
		page.resetPassword("ana.cruz@mail.example");
		assertTrue(alert().startsWith("Please check your email"));
		assertEquals("javascript:resetPasswordCallback()", loaded("javascript:reset"));
		String mail = AppHost.webApi.log.get(AppHost.webApi.log.size() - 1);
		// The reset mail's last word is the new password, and logging in with it proves the reset
		// took effect.
		login("7001000000000011", mail.substring(mail.lastIndexOf(' ') + 1), "fch");
		assertEquals("javascript:loginFchCallback()", shadowOf(main.webView).getLastLoadedUrl());

		page.resetPassword("nobody@mail.example");
		assertEquals("No account has the email nobody@mail.example", alert());
	}

	@Test
	public void syncWritesTheTableFileOrShowsTheServersError() throws Exception {
		// a table the server does not hold: the page is not told it synced, the first launch's sync stays silent
		page.sync("pricetable");
		assertEquals("Unknown table pricetable", alert());
		// An unknown table alerts and loads nothing, so the page is still the last URL.
		assertEquals("file:///android_asset/defaultpage/index.html", shadowOf(main.webView).getLastLoadedUrl());
		int shown = ShadowDialog.getShownDialogs().size();
		// syncNoAlert returns false, and the number of shown dialogs stays the same.
		assertFalse(page.syncNoAlert("pricetable"));
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		page.sync("loctable");
		assertEquals("javascript:syncCallback()", loaded("javascript:sync"));
		JSONArray rows = new JSONArray(new String(Files.readAllBytes(new File(Constant.JSONPATH + "loctable.json").toPath())));
		// Row index 1 is the second location in the synced file.
		assertEquals("EDSA North", rows.getJSONObject(1).getString("name"));
	}

	@Test
	public void loyaltySyncKeepsTheCardHoldersRowsOnly() throws Exception {
		login("7001000000000011", "ana-pass-1", "fch");
		page.sync("loyaltytable");
		assertEquals("javascript:syncCallback()", loaded("javascript:sync"));
		JSONArray rows = new JSONArray(new String(Files.readAllBytes(new File(Constant.JSONPATH + "loyaltytable.json").toPath())));
		// After a card holder login, the loyalty file keeps only that member's row.
		assertEquals("[{\"memberID\":\"M1001\",\"points\":\"120\"}]", rows.toString());
	}

	@Test
	public void logOutClearsTheUserAndReloads() throws Exception {
		login("7001000000000011", "ana-pass-1", "fch");
		page.logOut();
		// logOut first asks for confirmation. Its positive button reloads the WebView once and
		// clears the user type and the CardHolder email.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> shadowOf(main.webView).getReloadInvocations() == 1);
		assertEquals("false", page.getUserType());
		assertEquals("", CardHolder.getInstance().getCardHolderInfo(CardHolder.EMAIL));
	}

	@Test
	public void messageBoxAndPlatform() throws Exception {
		page.msgBox("Hello", "Title");
		assertEquals("Hello", alert());
		// getPlatform reports the same "android" that ServerUtilities sends.
		assertEquals("android", page.getPlatform());
	}

	@Test
	public void noConnectionAlerts() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the call alerts instead of sending a request.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		page.validateCard("7001000000000029");
		assertEquals("Unable to Connect to Server", alert());
	}
}
