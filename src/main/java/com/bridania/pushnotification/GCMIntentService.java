package com.bridania.pushnotification;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Handles what GCMBroadcastReceiver hands on: a registration goes to the web API, a message
 * (extras CommonUtilities.EXTRA_PRICE and EXTRA_OPTION) is broadcast to Receiver and notified.
 */
public class GCMIntentService extends GCMBaseIntentService {

    @Override
    protected void onRegistered(Context context, String registrationId) {
        ServerUtilities.register(context, CommonUtilities.APP_NAME, registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // Receiver releases the lock once it has shown the message
        WakeLocker.acquire(context);
        CommonUtilities.displayMessage(context, intent);
        NotificationHelper.generateNotification(context, intent);
    }
}
