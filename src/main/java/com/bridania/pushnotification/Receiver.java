/*
 * Shows an alert for each broadcast that carries message and option extras, then releases the wake
 * lock. If the option names an entry in Constant.ITEMTOSYNC, the dialog's Sync button calls
 * JSinterface sync for that option using the MainActivity's webView; otherwise the dialog only
 * offers Ok.
 */
package com.bridania.pushnotification;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.bridania.constant.Constant;
import com.bridania.jsinterface.JSinterface;
import com.bridania.petronfleetcard.MainActivity;

public class Receiver extends BroadcastReceiver{

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
                String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
                final String option = intent.getExtras().getString(CommonUtilities.EXTRA_OPTION);
                System.out.println("onRecieve " + option);
                if (Constant.ITEMTOSYNC.contains(option)) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.create();
                    alertDialog
                            .setTitle("Message")
                            .setMessage(newMessage)
                            .setNeutralButton("Sync",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Sync works only when the receiving context is a
                                            // MainActivity; with any other context the cast throws
                                            // when the button is tapped.
                                            MainActivity activity = (MainActivity) context;
                                            JSinterface.getInstance(context, activity.webView).sync(option);
                                        }
                                    }).show();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.create();
                    alertDialog
                            .setTitle("Message")
                            .setMessage(newMessage)
                            .setNeutralButton("Ok",
                                    null).show();
                }
                // Released on both the normal and the error path, so no exit from onReceive skips
                // the release.
                WakeLocker.release();
        }catch (Throwable e){
            Log.e("error", "error");
            WakeLocker.release();
        }
    }
}
