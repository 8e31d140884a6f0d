package com.bridania.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.bridania.constant.Constant;

/**
 * Helper class used to communicate data between activities.
 */
public class CommonUtilities {

    /**
     * Google API project id registered to use GCM.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final String APP_NAME = Constant.APP_NAME;


    /**
     * Tag used on log messages.
     */
    static final String TAG = APP_NAME;

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION = "com.gongcha" + ".DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";

    public static final String EXTRA_OPTION = "option";
    public static final String EXTRA_PRICE = "price";
    public static final String EXTRA_NOTIFICATION_MESSAGE = "notification_message";

    public static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */


    public static void displayMessage(Context context, String message) {
        Log.e("ctx",context.toString());
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        Log.e("Intent",intent.toString());

        context.sendBroadcast(intent);

        Log.e("end",intent.toString());
    }

    public static void displayMessage(Context context, Intent pushIntent) {
        Log.e("ctx",context.toString());
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, pushIntent.getExtras().getString(EXTRA_PRICE));
        intent.putExtra(EXTRA_OPTION, pushIntent.getExtras().getString(EXTRA_OPTION));
        Log.e("Intent",intent.toString());


        context.sendBroadcast(intent);

        Log.e("end",intent.toString());
    }
}
