/*
 * Builds and posts the app's status-bar notification from a push intent, and can remove a
 * notification after a delay. generateNotification copies the price and option extras into a
 * bundle under the message and option keys. It wraps that bundle in an intent that reopens
 * MainActivity and always posts with id 0, so each new push replaces the previous one.
 * cancelNotication waits three seconds on a CountDownTimer before cancelling the given id.
 */
package com.bridania.pushnotification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.bridania.petronfleetcard.MainActivity;
import com.bridania.petronfleetcard.R;

public class NotificationHelper {

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    @SuppressLint("NewApi")
    public static void generateNotification(Context ctx, Intent intent) {
        int icon = R.mipmap.ic_launcher;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        ctx.getString(R.string.app_name);

        Intent notificationIntent = new Intent(ctx, MainActivity.class);

        notificationIntent.setAction(Intent.ACTION_MAIN);

        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        Bundle extras = new Bundle();

        // The text shown comes from the price extra, not the message extra; the intent must carry
        // extras or getExtras returns null and this line throws.
        String message = intent.getExtras().getString(CommonUtilities.EXTRA_PRICE);
        String option = intent.getExtras().getString(CommonUtilities.EXTRA_OPTION);

        extras.putString(CommonUtilities.EXTRA_MESSAGE, message);
        extras.putString(CommonUtilities.EXTRA_OPTION, option);
        System.out.println("---- generateNotification" + option);

        // This replaces the ACTION_MAIN set above, so the delivered intent's action is
        // notification.
        notificationIntent.setAction("notification");

        notificationIntent.putExtra(CommonUtilities.EXTRA_NOTIFICATION_MESSAGE, extras);

        Notification notification;
        // Up to API 15 the notification is built with the constructor and the contentIntent field;
        // newer versions use Notification.Builder with a large icon and the fixed title Update.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){

            notification = new Notification(icon, message, when);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so tapping opens MainActivity with the newest message.
            notification.contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notification.flags|= Notification.FLAG_AUTO_CANCEL;
        }

        else {

            Bitmap largeIcon= BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = new Notification.Builder(ctx).setContentTitle("Update")

                    .setContentText(message)

                    .setLargeIcon(largeIcon)

                    .setSmallIcon(R.mipmap.ic_launcher)

                    .setContentIntent(pendingIntent);

            notification=builder.build();

            notification.flags|= Notification.FLAG_AUTO_CANCEL;
        }

        // Defaults are OR-ed in after either branch, so both paths get sound and vibration.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(0, notification);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void cancelNotication(final Context ctx, final int id){
        // Ticks every second are ignored and only onFinish after three seconds acts; a
        // CountDownTimer posts through a Handler, so it must be started on a thread with a Looper.
        new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {}

            public void onFinish() {
                NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(id);
            }
        }.start();
    }
}
