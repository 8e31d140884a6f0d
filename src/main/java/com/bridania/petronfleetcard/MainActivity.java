/*
 * Hosts the app's WebView screen. onCreate configures the view through MyWebview, loads the
 * bundled start page from assets and registers a broadcast receiver. It then sets up GCM push
 * registration, runs a one-time table sync on first launch and, when started from a notification,
 * shows that message. The static instance field exposes the activity to other classes and is set
 * at the start of onCreate. Permission results are checked again through UserRequestPermission,
 * and onDestroy undoes the receiver and GCM work started in onCreate.
 */
package com.bridania.petronfleetcard;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.bridania.constant.Constant;
import com.bridania.jsinterface.JSinterface;
import com.bridania.pushnotification.CommonUtilities;
import com.bridania.pushnotification.Receiver;
import com.bridania.pushnotification.ServerUtilities;
import com.bridania.util.AppPreference;
import com.bridania.util.DialogSnippet;
import com.bridania.util.UserRequestPermission;
import com.bridania.util.Util;
import com.google.android.gcm.GCMRegistrar;

public class MainActivity extends FragmentActivity{

	public WebView webView;
	public static MainActivity instance;
	private JSinterface jSinterface;
	private AsyncTask<Void, Void, Void> mRegisterTask;
	private DialogSnippet dialogSnippet;
	private Thread thread;
	private Handler handler;
	public UserRequestPermission userRequestPermission;
	private MyWebview myWebview;
	private boolean isReachable = false;
	private Receiver receiver = new Receiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so code reached from the rest of onCreate can find this activity through
		// instance.
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Permits every operation StrictMode would flag on this thread, network and disk access on
		// the main thread included.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Resolved on each onCreate; the trailing slash lets code append file names directly to
		// this shared static path.
		Constant.JSONPATH = Util.getDataApplicationFolder(this, Constant.PROJECT_NAME, "json").getAbsolutePath()+"/";
		userRequestPermission = UserRequestPermission.getInstance(this);
				
		webView = findViewById(R.id.webViewMain);
		myWebview = new MyWebview(this, this,userRequestPermission);
		// The view returned by setWebview replaces the one found in the layout.
		webView = myWebview.setWebview(webView);
		webView.setBackgroundColor(Color.parseColor("#2d65a0"));
		dialogSnippet = new DialogSnippet();
		dialogSnippet.setProgressDialog(this);
		System.out.println("file:///android_asset/defaultpage/index.html");
		webView.loadUrl("file:///android_asset/defaultpage/index.html");
		// Initialises preferences before onFirstLoad reads PREF_FIRSTUSE.
		AppPreference.SetPref(this);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, new IntentFilter(
				"com.gongcha.DISPLAY_MESSAGE"));
		// setGcm also runs inside onFirstLoad, so it executes twice per onCreate.
		setGcm();
		onFirstLoad();
		dispalyMessageFromPush();
	}
	public static synchronized MainActivity getInstance() {
		if (instance == null) {
			instance = new MainActivity();
		}
		return instance;
	}
	/**
	 * PREF_FIRSTUSE defaults to true, so the first launch syncs every table and then stores false;
	 * later launches skip the sync.
	 */
	private void onFirstLoad() {
		setGcm();
		if (AppPreference.getBoolean(Constant.PREF_FIRSTUSE, true)) {
			update();
			AppPreference.setBoolean(Constant.PREF_FIRSTUSE, false);
		}

	}
	/**
	 * Syncs each table in Constant.ITEMTOSYNC in order through the shared JSinterface, using the
	 * variant that shows no alert.
	 */
	public void update(){
		for (String table : Constant.ITEMTOSYNC) {
			JSinterface.getInstance(this, webView).syncNoAlert(table);
		}
	}
	/**
	 * Acts only when the launch intent's action is "notification", and its extras must then carry
	 * a "notification_message" bundle with "message" and "option". If option names a syncable
	 * table, the dialog's Sync button syncs that table; any other option gets a plain Ok dialog.
	 */
	public void dispalyMessageFromPush() {
		String action_name = getIntent().getAction();
		System.out.println("----" + action_name);
		if("notification".equals(action_name)){
			Log.e(action_name, action_name);
			Bundle messageBundle = getIntent().getExtras().getBundle(
					"notification_message");
			final String s = messageBundle.getString("message");
			final String option = messageBundle.getString("option");			
			if (Constant.ITEMTOSYNC.contains(option)) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.create();
				alertDialog.setTitle("Message").setMessage(s)
						.setNeutralButton("Sync", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								JSinterface.getInstance(MainActivity.this, webView).sync(option);
							}
						}).show();
			}else{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.create();
				alertDialog.setTitle("Message").setMessage(s)
						.setNeutralButton("Ok", null).show();
			}
			
		}
	}

	/**
	 * An empty registration id means the device has no GCM registration yet, so register starts
	 * one. A device already marked on the server gets ServerUtilities.get. One that is not marked
	 * is registered inside doInBackground, which keeps that call off the main thread.
	 */
	public void setGcm() {
		try {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			final String regId = GCMRegistrar.getRegistrationId(this);
			if (regId.equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			} else {
				if (GCMRegistrar.isRegisteredOnServer(this)) {
					String deviceID = Util.getDeviceId(this);
					ServerUtilities.get(regId, deviceID);
				} else {
					mRegisterTask = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							ServerUtilities.register(
									getApplicationContext(),
									CommonUtilities.APP_NAME, regId);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// Cleared when done, so onDestroy cancels only a task that is still
							// running.
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);
				}
			}
		} catch (Throwable e) {
			// checkDevice and checkManifest throw when GCM cannot be used. Catching Throwable
			// keeps onCreate going and only skips push setup.
			e.printStackTrace();
			Log.e("Mobile not surrpoted", "Mobile not surrpoted");
		}
	}
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// grantResults is not read, because userPermissionResult checks the permission again
		// itself.
		switch (requestCode) {
			case UserRequestPermission.CALL_PHONE_REQUEST_CODE: {
				userPermissionResult(Manifest.permission.CALL_PHONE, UserRequestPermission.PHONE,UserRequestPermission.CALL_PHONE_REQUEST_CODE);
				break;
			}
			case UserRequestPermission.WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
				userPermissionResult(Manifest.permission.WRITE_EXTERNAL_STORAGE,UserRequestPermission.STORAGE,UserRequestPermission.WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
				break;
			}
			case UserRequestPermission.LOCATION_REQUEST_CODE: {
				userPermissionResult(Manifest.permission.ACCESS_FINE_LOCATION,UserRequestPermission.LOCATION,UserRequestPermission.LOCATION_REQUEST_CODE);
				break;
			}
			default:
				break;
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void userPermissionResult(String permisionName, String permissionMeaning,int permissionCode) {
		 if (userRequestPermission.isPermissionWasGrandted(permisionName)) {
            Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
        } else {
            // After a denial, shouldShowRequestPermissionRationale is false once the user has
            // chosen not to be asked again. In that case the settings prompt is shown instead of a
            // request that the system would refuse at once.
            if (!shouldShowRequestPermissionRationale(permisionName)) {
                userRequestPermission.showAlertSetting(permissionMeaning);
            } else {
				String[] permision = {permisionName};
				ActivityCompat.requestPermissions(this, permision, permissionCode);
            }
        }
	}

	/**
	 * Does not call super, so the back key does not finish the activity.
	 */
	@Override
	public void onBackPressed() {
				
	}
	@Override
	protected void onDestroy() {
		// Cancels a server registration that is still in progress.
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		unregisterReceiver(receiver);
		// Failures here are only logged, so super.onDestroy still runs.
		try {
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}
}
