/*
 * Keeps app settings in one private SharedPreferences file behind static methods: SetPref(Context)
 * opens the file and must run first, then the typed getters return the stored value or the
 * caller's default, and each setter writes one key.
 */
package com.bridania.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {
	private static String APP_SHARED_PREFS;
	public static SharedPreferences appSharedPrefs;
	public static SharedPreferences.Editor prefsEditor;

	/**
	 * Until this runs, appSharedPrefs is null, so every other method here throws a
	 * NullPointerException.
	 */
	public static void SetPref(Context ctx) {
		appSharedPrefs = ctx.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		prefsEditor = appSharedPrefs.edit();

	}

	public static void putString(String Param, String value) {
		// Each write takes a fresh editor, and commit() saves synchronously, so the value is on
		// disk when the call returns.
		prefsEditor = appSharedPrefs.edit();
		prefsEditor.putString(Param, value);
		prefsEditor.commit();
	}

	public static String getString(String Param, String value) {
		return appSharedPrefs.getString(Param, value);
	}
	public static boolean getBoolean(String Param, boolean value) {
		return appSharedPrefs.getBoolean(Param, value);
	}
	public static void setBoolean(String Param, boolean value) {
		prefsEditor = appSharedPrefs.edit();
		prefsEditor.putBoolean(Param, value);
		prefsEditor.commit();
	}
	public static Float getFloat(String Param, Float value) {
		// The Float default is unboxed to float, so a null default throws a NullPointerException.
		return appSharedPrefs.getFloat(Param, value);
	}
	/**
	 * Stores the value with putFloat, so it is read back with getFloat.
	 */
	public static void setDouble(String Param, Float value) {
		prefsEditor = appSharedPrefs.edit();
		prefsEditor.putFloat(Param, value);
		prefsEditor.commit();
	}
	public static int getVersion(String Param, int value) {
		return appSharedPrefs.getInt(Param, value);
	}
	public static void setVersion(String Param, int value) {
		prefsEditor = appSharedPrefs.edit();
		prefsEditor.putInt(Param, value);
		prefsEditor.commit();
	}

	public static void setUpdated(String Param, boolean value) {
		prefsEditor = appSharedPrefs.edit();
		prefsEditor.putBoolean(Param, value);
		prefsEditor.commit();
	}

}
