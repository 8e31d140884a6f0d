/*
 * Implements the WebProtocol callbacks that the web layer triggers; most are empty. tel, mail and
 * loadHtmlInBrowser start external activities through the stored context. action remembers the
 * view and stops its loading only on the first call, tracked by loadFlag.
 */
package com.bridania.petronfleetcard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import com.bridania.appinterface.WebProtocol;

public class OnStartProtocol implements WebProtocol {
	private AlertDialog dialog;
	private HtmlFiles htmlFiles;
	private boolean loadFlag = false;
	private WebView webView;
	
	private Context context;
	
	public OnStartProtocol(Context context) {
		this.context = context;
	}
	
	public void action(WebView view) {
		webView = view;
		if(!loadFlag) {
			view.stopLoading();
			loadFlag = true;
		}
	}
	
	@Override
	public void gotoLocation(String localtionName) {
	}

	@Override
	public void gotoLoyalty(String url) {
	}

	@Override
	public void gotoRegister(String url) {
	}

	@Override
	public void gotoMemberID(String url) {
	}

	@Override
	public void loginApp() {
	}

	@Override
	public void facebook(String url) {
		
	}

	@Override
	public void help() {
		
	}

	@Override
	public void sync(String url) {
	}

	@Override
	public void gotoSocial(String url) {

	}
	@Override
	public void tel(String url) {

		try {

			String[] strings = url.split("//");

			String num = strings[1].trim();

			Toast.makeText(context, num, Toast.LENGTH_LONG).show();

			final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));

			context.startActivity(intent);

		} catch (Throwable e) {

			// Any failure ends here with this toast, whether the number is missing, no activity
			// handles the call or the call permission is refused.
			Toast.makeText(context, "No telephone number was set", Toast.LENGTH_LONG).show();

		}

	}
	@Override
	public void mail(String url) {
		try {

			// Splitting on a colon keeps only the text between the first and second colon, so
			// mailto:x yields x; input with no colon fails into the catch.
			String[] strings = url.split(":");

			String email = strings[1].trim();

			Toast.makeText(context, email, Toast.LENGTH_LONG).show();

			Intent Email = new Intent(Intent.ACTION_SEND);

			Email.setType("message/rfc822");

			Email.putExtra(Intent.EXTRA_EMAIL, new String[] { email });

			context.startActivity(Intent.createChooser(Email, "Choose an Email client :"));

		} catch (Throwable e) {

			Toast.makeText(context, "No email was set", Toast.LENGTH_LONG).show();

		}

	}

	@Override
	public void loadHtmlInBrowser(String url) {
		context.startActivity(new Intent(
				Intent.ACTION_VIEW,Uri.parse(url)));

	}

	@Override
	public void getEmail(String url) {

	}

	@Override
	public void generateBitmap(String data) {

	}
}
