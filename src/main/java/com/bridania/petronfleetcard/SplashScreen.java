/*
 * Shows the splash layout, obtains write-storage permission on API 23 and later, prepares the
 * private json and image folders, and after a three-second pause opens MainActivity. onCreate
 * either calls continueUpdates directly or requests the permission. The permission result and a
 * return with request code 9999 both lead back to continueUpdates or to a new request.
 * continueUpdates initialises AppPreference, reads the installed versionCode and sets
 * Constant.JSONPATH before starting the timed thread in initialize, which compares the versions.
 * Empty json files are seeded when the folder is first created and whenever the stored version
 * differs from the installed one.
 */
package com.bridania.petronfleetcard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Window;

import com.bridania.constant.Constant;
import com.bridania.util.AppPreference;
import com.bridania.util.UserRequestPermission;
import com.bridania.util.Util;

import java.io.File;

public class SplashScreen extends Activity {
	private int mCurrentVersion;
	private int mUpdatedVersion;
	private UserRequestPermission userRequestPermission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Permits every operation on the main thread, so disk or network work done later on the UI
		// thread is not flagged by StrictMode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		userRequestPermission = new UserRequestPermission(this);
		setContentView(R.layout.splashscreem);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			if(userRequestPermission.isPermissionWasGrandted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				continueUpdates();
			}else{
				// CHECK Permission
				String[] permision={android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
				ActivityCompat.requestPermissions(this,permision, UserRequestPermission.WRITE_EXTERNAL_STORAGE_REQUEST_CODE);

			}
		}else{
		  /*FOR API UNDER 23*/
			continueUpdates();
		}

		// Runs whether or not the permission is granted yet, so the folders exist even while a
		// request is pending; it also assigns Constant.JSONPATH again after continueUpdates may
		// already have set it.
		setPath();
	}

	private void continueUpdates(){
		AppPreference.SetPref(getApplicationContext());

		setCurrentVersion();
		setJsonPath();
		initialize();
	}




	public void setJsonPath() {
		File mydir = getBaseContext().getDir(Constant.PROJECT_NAME,
				Context.MODE_PRIVATE);
		File dirofDefault = new File("", mydir.getAbsolutePath());
		File dirjson = new File(dirofDefault.getAbsolutePath(), "json");
		Constant.JSONPATH = dirjson.getAbsolutePath() + "/";
		System.out.println(Constant.JSONPATH);
		// Initial files are written only when the json folder is newly created, so files that
		// already exist are left untouched here.
		if (!dirjson.exists()) {
			dirjson.mkdirs();
			createInitialFile();
		}
	}

	public void setPath() {
		File dirjson = Util
				.getDataApplicationFolder(this, Constant.PROJECT_NAME, "json");
		File dirimage = Util.getDataApplicationFolder(this,
				Constant.PROJECT_NAME, "image");
		Constant.JSONPATH = Util.getDataApplicationFolder(this,
				Constant.PROJECT_NAME, "json").getAbsolutePath()
				+ "/";

		if (!dirimage.exists()) {
			dirimage.mkdirs();
		}
		if (!dirjson.exists()) {
			dirjson.mkdirs();
		}
	}

	public void createInitialFile() {
		try {
			int size = Constant.ITEMTOSYNC.size();
			for (int i = 0; i < size; i++) {
				File file = new File(Constant.JSONPATH
						+ Constant.ITEMTOSYNC.get(i) + ".json");
				// Each entry of Constant.ITEMTOSYNC gets a file named after it that holds an empty
				// JSON array; with two entries, two files are written. Because the catch sits
				// outside the loop, one failed write skips all remaining items.
				Util.writeFile(file.getAbsolutePath(), "[]");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCurrentVersion() {
		try {
			mCurrentVersion = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	
	
	private void initialize() {
		// Created on the thread running initialize, which is the UI thread here, so handleMessage
		// finishes the splash and starts MainActivity there rather than on the worker thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				finish();
				startActivity(new Intent(SplashScreen.this, MainActivity.class));
			}
		};
		Thread thread = new Thread() {
			public void run() {
				
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Update version.
				mUpdatedVersion = AppPreference.getVersion(
						Constant.PREF_VERSION, 0);

				// A stored version of 0 means none was saved, so a first launch always re-seeds.
				// For example, stored 5 and installed 5 skips re-seeding, while stored 5 and
				// installed 6 rewrites the files and stores 6.
				if (mCurrentVersion == mUpdatedVersion && mUpdatedVersion != 0) {
					Log.e("", "Donnot Updated");
					AppPreference.setUpdated(Constant.PREF_CLEAR, true);
				} else {
					// Update Current Version.
					createInitialFile();
					AppPreference.setVersion(Constant.PREF_VERSION,
							mCurrentVersion);
				}
				handler.sendEmptyMessage(0);
			}
		};
		thread.start();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case UserRequestPermission.WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
				if (userRequestPermission.isPermissionWasGrandted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					continueUpdates();
				} else {
					// When no rationale should be shown, the request would not appear again, so
					// only the settings alert is offered; otherwise the same request is repeated.
					if (!shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						userRequestPermission.showAlertSetting(UserRequestPermission.STORAGE);
					} else {
						String[] permision={android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
						ActivityCompat.requestPermissions(this,permision, UserRequestPermission.WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
					}

				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result with request code 9999 re-runs the same permission check that onCreate
		// performs.
		if(requestCode == 9999){

			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
				if(userRequestPermission.isPermissionWasGrandted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					continueUpdates();
				}else{
					// CHECK Permission
					String[] permision={android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
					ActivityCompat.requestPermissions(this,permision, UserRequestPermission.WRITE_EXTERNAL_STORAGE_REQUEST_CODE);

				}
			}else{
		  		/*FOR API UNDER 23*/
				continueUpdates();
			}
		}
	}
}
