/*
 * Returns the GCM registration id only when the device is also marked as registered on the server,
 * otherwise an empty string.
 */
package com.bridania.petronfleetcard;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

public class DeviceId {
	public static String getRegistrationId(Context context){
		String regId = "";
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			regId = GCMRegistrar.getRegistrationId(context);
		}
		return regId;
	}
}
