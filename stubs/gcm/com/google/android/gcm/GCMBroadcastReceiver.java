/*
 * Stand-in for the push client's receiver, which no registry serves: it hands each push intent
 * (a registration or a message) to the intent service that the subclass names.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(intent);
	}

	public abstract String getGCMIntentServiceClassName(Context context);
}
