/*
 * Registers this device for push messages with the web API's core/tokenizer function. register
 * passes the push registration id and the device's ANDROID_ID to get, and marks GCMRegistrar
 * registered on the server only when get returns true. get encrypts every value with one fresh
 * random key (oauth) and IV (token), which it also sends in plain beside them. It then sends a
 * single synchronous request that carries a query string and a POST body. Any exception ends in
 * false, so the caller never sees a throw.
 */
package com.bridania.pushnotification;

import android.content.Context;
import android.util.Log;

import com.bridania.constant.FunctionAndParameter;
import com.bridania.util.CryptLib;
import com.bridania.util.GlobalAlert;
import com.bridania.util.Util;
import com.bridania.webservicetask.WebseriveTaskUtil;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Hands the push registration id and the device id to the web API (core/tokenizer). The calls
 * are synchronous.
 */
public class ServerUtilities {

    /**
     * Sends the ids and, when the server takes them, marks the device registered on the server.
     */
    public static void register(Context context, String appName, String regId) {
        Log.i(CommonUtilities.TAG, "registering " + appName + " for push messages");
        // When get returns false, from an error answer or a caught exception, the
        // registered-on-server flag is left as it was.
        if (get(regId, Util.getDeviceId(context))) {
            GCMRegistrar.setRegisteredOnServer(context, true);
        }
    }

    /**
     * True when the server answers without an error.
     */
    public static boolean get(String regId, String deviceID) {
        HashMap<String, String> getWebserviceParam = new HashMap<String, String>();
        HashMap<String, String> postWebserviceParam = new HashMap<String, String>();
        try {
            CryptLib crypt = new CryptLib();
            // The key is the first 32 hex characters of the SHA-256 of 16 random characters, so
            // its 32 UTF-8 bytes give AES-256. A new key is made on every call.
            String oauth = CryptLib.SHA256(CryptLib.generateRandomIV(16), 32);
            // The 16 random letters and digits are 16 bytes, exactly one AES block, as CBC needs
            // for its IV. All five fields in this call share this IV and the key above.
            String token = CryptLib.generateRandomIV(16);
            // The category and function go in the query string but are encrypted like the body
            // fields. Only element [0] of encrypt's result, the Base64 ciphertext, is used.
            getWebserviceParam.put(FunctionAndParameter.CATEGORY,
                    crypt.encrypt(FunctionAndParameter.CORE, oauth, token)[0]);
            getWebserviceParam.put(FunctionAndParameter.FUNCTION,
                    crypt.encrypt(FunctionAndParameter.TOKENIZER, oauth, token)[0]);
            postWebserviceParam.put(FunctionAndParameter.GCMID,
                    crypt.encrypt(regId, oauth, token)[0]);
            postWebserviceParam.put(FunctionAndParameter.DEVICE_ID,
                    crypt.encrypt(deviceID, oauth, token)[0]);
            postWebserviceParam.put(FunctionAndParameter.PLATFORM,
                    crypt.encrypt("android", oauth, token)[0]);
            // The key and IV travel unencrypted so the server can decrypt the fields beside them.
            postWebserviceParam.put(FunctionAndParameter.OAUTH, oauth);
            postWebserviceParam.put(FunctionAndParameter.TOKEN, token);
            // With non-null POST parameters, httpRequest appends the GET map to the URL and
            // form-encodes the POST map into the body.
            String result = WebseriveTaskUtil.httpRequest(FunctionAndParameter.API_URL, "BOTH",
                    getWebserviceParam, postWebserviceParam);
            // A body that is not a JSON array throws JSONException, which the catch below turns
            // into false.
            return !GlobalAlert.checkIfResponseIsError(new JSONArray(result));
        } catch (Exception e) {
            Log.e(CommonUtilities.TAG, "push registration not sent", e);
            return false;
        }
    }
}
