package com.bridania.petronfleetcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.bridania.constant.FunctionAndParameter;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import webapi.WebApi;

/**
 * Starts the app under Robolectric as Android does: the launcher intent opens SplashScreen, the
 * user grants the storage permission it asks for, and after its 3 seconds MainActivity opens.
 * The web API's replacement runs on loopback, fresh for each launch, and API_URL points at it.
 */
public class AppHost {
	public static WebApi webApi;

	public static MainActivity launch() throws Exception {
		if (webApi != null) {
			webApi.stop();
		}
		webApi = WebApi.start();
		FunctionAndParameter.API_URL = webApi.url();
		Application app = RuntimeEnvironment.getApplication();
		// a real device has an ANDROID_ID; Robolectric's has none until it is set
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d2f8a01c7e4b396");

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashScreen splash = (SplashScreen) Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(SplashScreen.class),
				launcher).setup().get();
		ShadowActivity screen = shadowOf(splash);
		ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
		screen.getNextStartedActivity(); // the system's permission dialog, where the user taps Allow
		shadowOf(app).grantPermissions(request.requestedPermissions);
		splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });

		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = screen.getNextStartedActivity();
				return next[0] != null;
			}
		});
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
	}

	/** Runs the main looper, as Android would between events, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
