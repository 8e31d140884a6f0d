package com.bridania.pushnotification;

import android.content.Context;

/**
 * Implementation of GCMBroadcastReceiver that hard-wires the class name
 * reported as the intent service for GCM messages.
 */
public class GCMBroadcastReceiver  extends com.google.android.gcm.GCMBroadcastReceiver
{
    /**
     * Gets the class name of the intent service that will handle GCM messages.
     */
    @Override
    public String getGCMIntentServiceClassName(Context context)
    {
        return "com.bridania.pushnotification.GCMIntentService";
    }
}
