package com.bridania.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class Util {

	/**
	 * True when the device has a connected network.
	 */
	public static boolean checkIntenetConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean isInternetOn(Context context) {
		return checkIntenetConnection(context);
	}

	/**
	 * The device's ANDROID_ID.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The text with its first letter in upper case.
	 */
	public static String capatalizeString(String text) {
		if (text == null || text.isEmpty()) {
			return text;
		}
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}

	/**
	 * Replaces the file with the text, in UTF-8. A failure is logged, not thrown.
	 */
	public static void writeFile(String path, String data) {
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
			writer.write(data);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The folder getDir(projectName)/folder, where SplashScreen.setJsonPath makes the json one.
	 * It is not created here.
	 */
	public static File getDataApplicationFolder(Context context, String projectName, String folder) {
		return new File(context.getDir(projectName, Context.MODE_PRIVATE), folder);
	}
}
