/*
 * Wraps Android runtime permissions for one Activity, mapping the STORAGE, LOCATION and PHONE keys
 * to manifest permissions and request codes. requestPermission asks the system for a key's
 * permission through ActivityCompat, and the answer goes to the Activity's
 * onRequestPermissionsResult. isPermissionWasGrandted checks a permission's current state.
 * showAlertSetting explains why access is needed and opens this app's system settings page.
 * getInstance holds one shared instance tied to the last Activity passed.
 */
package com.bridania.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;

/**
 * Handles user permission on RunTime for android Marshmallow Version and Above
 * <p>
 * There's Two way of initializing this class {@link #getInstance(Activity)} or Creating a
 * instance of it then call "requestPermission(UserRequestPermission.PHONE)"
 * <p>
 * "Example" if it allowed is return true if not false
 */
public class UserRequestPermission {
    /**
     * Distinct codes let the Activity's onRequestPermissionsResult tell which request it is
     * answering.
     */
    public static final int CALL_PHONE_REQUEST_CODE = 1;
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2;
    public static final int LOCATION_REQUEST_CODE = 3;



    public static String STORAGE = "Storage";
    public static String CONTACTS = "Contacts";
    public static String LOCATION = "Location";
    public static String PHONE = "Phone";
    public static String CAMERA = "Camera";
    private Activity activity;


    private static UserRequestPermission instance;
    private String[] manifestPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private HashMap<String, String> permission = new HashMap<>();
    private HashMap<String, Integer> permissionResultCode = new HashMap<>();

    /**
     * Only STORAGE, LOCATION and PHONE get a manifest permission and a request code here; CONTACTS
     * and CAMERA get neither.
     */
    public UserRequestPermission(Activity a) {
        activity = a;
        permission.put(STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permission.put(LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        permission.put(PHONE, Manifest.permission.CALL_PHONE);
        permissionResultCode.put(PHONE, CALL_PHONE_REQUEST_CODE);
        permissionResultCode.put(STORAGE, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        permissionResultCode.put(LOCATION, LOCATION_REQUEST_CODE);
    }

    /**
     * Returns the instance tied to the Activity passed; a new Activity, such as one recreated on
     * rotation, gets a new instance.
     */
    public static UserRequestPermission getInstance(Activity a) {
        if (instance == null || instance.activity != a) {
            instance = new UserRequestPermission(a);
            return instance;

        } else {
            return instance;
        }
    }

    /**
     * Takes a manifest permission string, not one of the keys that requestPermission takes; below
     * API 23 permissions are granted at install, so it returns true.
     */
    public boolean isPermissionWasGrandted(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            System.out.println("permsision Code " + ContextCompat.checkSelfPermission(activity, permission));
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else return true;
        } else return true;
    }

    public void requestPermission(String toBeRequestPermission) {
        // An unmapped key puts null in the array, and its null request code throws a
        // NullPointerException when it is unboxed to int.
        String[] permision = new String[]{permission.get(toBeRequestPermission)};
        System.out.println(permissionResultCode.get(toBeRequestPermission));
        ActivityCompat.requestPermissions(activity,
                permision,
                permissionResultCode.get(toBeRequestPermission));
    }

    public void showAlertSetting(String permission) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("Help us make this app run better");
        String message = String.format("Certain features of this app would really run better if you gave us some access to your device’s " +
                "functions. It would really help if you allowed the %s  permissions by enabling it in the app settings!", permission);

        // matches() needs the whole string to equal the STORAGE value, so only exactly "Storage"
        // gets the storage text; any other name fills the %s of the general message.
        alert.setMessage(String.format(permission.matches(STORAGE) ? "We need permission to use your device’s Storage for you to use this app. If you want to earn points, you need to allow this app to use your device’s storage by enabling it in the app settings." : message));
        // The dialog cannot be cancelled, so its only exit is Ok, which always opens the settings
        // page.
        alert.setCancelable(false);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goSetting();

            }
        });

        AlertDialog dlg = alert.create();
        dlg.show();
    }

    public void goSetting() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: URI points the details screen at this app's own entry.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // Returning from settings calls the Activity's onActivityResult with request code 9999.
        activity.startActivityForResult(intent, 9999);
    }
}
