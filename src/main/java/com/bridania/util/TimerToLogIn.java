/*
 * Checks real internet reachability behind a non-cancelable spinner and reports the result through
 * onJosephListerner, which must be set before start(). A background thread makes one HTTP request
 * and sets the shared volatile success flag on HTTP 200. Meanwhile a 20-second CountDownTimer
 * polls that flag every second. It finishes early through a Handler on success, or calls onFailed
 * at timeout if the flag is still false.
 */
package com.bridania.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class TimerToLogIn {
	Context context;
	CountDownTimer countDownTimer;
	DialogSnippet dialogSnippet;
	private onJosephListerner josephListerner;
	static HttpURLConnection urlc;
	public static volatile boolean success = false;


	public void setJosephListerner(onJosephListerner josephListerner) {
		this.josephListerner = josephListerner;
	}

	public TimerToLogIn(Context context) {
		this.context = context;
		dialogSnippet = new DialogSnippet();
		dialogSnippet.setProgressDialog(context);
	}

	public void start() {
		// A Handler built without a Looper binds to the calling thread's Looper, so start() must
		// run on a thread that has one, such as the main thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopTimer();
				if (urlc != null) {
					urlc.disconnect();
				}
				dialogSnippet.dismissProgressDialog();
				josephListerner.onSucces();
			}
		};

		synchronized (context) {
			success = false;

			dialogSnippet.showProgressDialog();

			countDownTimer = new CountDownTimer(20000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// finish early once the connection check has succeeded
					if (success) {
						handler.sendEmptyMessage(0);
					}
				}

				@Override
				public void onFinish() {
					dialogSnippet.dismissProgressDialog();

					if (success) {
						System.out.println(success);

						if (urlc != null) {
							urlc.disconnect();
						}

						josephListerner.onSucces();
					} else {
						josephListerner.onFailed();
						System.out.println(success);
						if (urlc != null) {
							urlc.disconnect();
						}
					}

				}
			}.start();

			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					hasActiveInternetConnection(context);
				}
			});
			thread.start();
		}
	}

	public void stopTimer() {
		countDownTimer.cancel();
	}

	private static boolean hasActiveInternetConnection(Context context) {
		if (Util.isInternetOn(context)) {
			try {
				urlc = null;
				urlc = (HttpURLConnection) (new URL("http://connectivity-check.example")
						.openConnection());
				urlc.setRequestProperty("User-Agent", "Test");
				urlc.setRequestProperty("Connection", "close");
				// Only the connect timeout is set, at one second; a non-200 status, or an
				// IOException, leaves success false, as start() reset it.
				urlc.setConnectTimeout(1 * 1000);
				System.out.println("pumasok dito");
				urlc.connect();
				if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
					success = true;
					return true;
				} else {
					success = false;
					return false;
				}

			} catch (IOException e) {

			}
		}
		return false;
	}

	public interface onJosephListerner {
		void onSucces();

		void onFailed();
	}
}
