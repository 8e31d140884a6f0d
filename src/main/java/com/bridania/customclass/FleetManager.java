/*
 * Keeps fleet manager settings in app preferences. setFleetManagerSetting parses a JSON array and
 * stores each field of its first object as its own preference. It then saves the whole raw string,
 * which getFleetManagerSetting returns, empty if never set.
 */
package com.bridania.customclass;

import com.bridania.util.AppPreference;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FleetManager {
	private static FleetManager instance;
	public static String MANAGER_SETTING = "manager_setting";

	public static FleetManager getInstance() {
		if (instance == null) {
			instance = new FleetManager();
		}
		return instance;
	}

	public String getFleetManagerSetting() {
		return AppPreference.getString(MANAGER_SETTING, "");
	}

	public void setFleetManagerSetting(String managerSetting) throws JSONException {
		JSONArray json = new JSONArray(managerSetting);
		// Only index 0 is read; an empty array makes getJSONObject throw JSONException before
		// anything is stored.
		JSONObject keys = json.getJSONObject(0);
		Iterator<?> iter = keys.keys();
		while (iter.hasNext()) {
			String ikey = (String) iter.next();
			System.out.println(ikey + " = " + keys.get(ikey));
			AppPreference.putString(ikey, keys.getString(ikey));
			keys.getString(ikey);
		}
		// Written after the loop, so a failure while parsing or looping leaves the previous raw
		// string in place.
		AppPreference.putString(MANAGER_SETTING, managerSetting);
	}

}
