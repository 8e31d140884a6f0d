/*
 * Bridges a WebView page to native account, card, settings and sync services: the page calls the
 * @JavascriptInterface methods, and each one usually checks connectivity, shows a progress dialog
 * and starts an asynchronous request. A TaskFinish callback then dismisses the dialog and passes
 * the response to a private result handler. The handler reads a JSON array whose first object
 * holds a description on error or a data field on success, and either shows a popup or calls a
 * page function through webView.loadUrl("javascript:..."). Session state lives in the UserType,
 * CardHolder and FleetManager singletons, so later calls depend on an earlier login. Sync writes
 * each fetched table to a .json file, but only if its resolved path stays inside the JSON folder.
 * setUserRequestPermission must run before makeCall is used.
 */
package com.bridania.jsinterface;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.bridania.constant.Constant;
import com.bridania.constant.FunctionAndParameter;
import com.bridania.constant.JsonKey;
import com.bridania.customclass.CardHolder;
import com.bridania.customclass.FleetManager;
import com.bridania.customclass.UserType;
import com.bridania.petronfleetcard.HttpTransaction;
import com.bridania.util.AppPreference;
import com.bridania.util.CryptLib;
import com.bridania.util.DialogSnippet;
import com.bridania.util.GlobalAlert;
import com.bridania.util.UserRequestPermission;
import com.bridania.util.Util;
import com.bridania.webservicetask.DefaultWebservice;
import com.bridania.webservicetask.JSONArrayWebService;
import com.bridania.webservicetask.TaskFinish;
import com.bridania.webservicetask.WebseriveTaskUtil;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class JSinterface {
    private GlobalAlert globalAlert;
    /**
     * One ConnectException is created per bridge and reused as the error passed to alertError
     * whenever the device reports no connection.
     */
    private ConnectException connectException = new ConnectException();
    /**
     * Holds only the callback built by the latest resetPassword call, and each call replaces it.
     */
    private TaskFinish taskFinish;
    private android.content.Context context;
    private WebView webView;
    private UserRequestPermission userRequestPermission;
    /**
     * Static slot read by getInstance, which hands it back when it is non-null.
     */
    public static JSinterface instance;

    /**
     * Returns the stored instance if one is set; otherwise it builds a new bridge for the given
     * context and WebView.
     */
    public static JSinterface getInstance(Context context, WebView webView){
        return instance == null ? new JSinterface(context, webView) : instance;
    }

    /**
     * The context is used both for dialogs and for the connectivity check, so it must be one that
     * can show an AlertDialog.
     */
    public JSinterface(Context context, WebView webView) {
        globalAlert = new GlobalAlert(context);
        this.webView = webView;
        this.context = context;
    }

    /**
     * Supplies the permission helper that makeCall dereferences; until it is set, makeCall has
     * nothing to check with.
     */
    public void setUserRequestPermission(UserRequestPermission userRequestPermission) {
        this.userRequestPermission = userRequestPermission;
    }

    /**
     * The page passes the registration as JSON array text; the server's answer goes to
     * registrationResult.
     */
    @JavascriptInterface
    public void registration(final String jsonRegistration){
        if (Util.checkIntenetConnection(context)) {
            System.out.print("test " +jsonRegistration);
            final DialogSnippet dialogSnippet = new DialogSnippet();
            dialogSnippet.setProgressDialog(context);
            dialogSnippet.showProgressDialog();
            HttpTransaction httpTransaction = HttpTransaction.getInstance();
            try{
                Log.i(Constant.APP_NAME, jsonRegistration.toString());
                // new JSONArray throws JSONException when the text is not a JSON array, and the
                // catch below handles that before any request starts.
                httpTransaction.registration(new JSONArray(jsonRegistration), new TaskFinish() {
                    @Override
                    public void OnTaskFihishedEvent(Object result) {
                        dialogSnippet.dismissProgressDialog();
                        registrationResult(result);
                    }

                    @Override
                    public void OnTasKError(Exception result) {
                        dialogSnippet.dismissProgressDialog();
                        globalAlert.alertError(result, "Registration Error");
                    }

                    @Override
                    public void OnTaskCancel() {
                        dialogSnippet.dismissProgressDialog();
                    }
                });
            }catch (Exception e){
                // On a synchronous failure, no callback will ever arrive, so the dialog is
                // dismissed here or it would stay on screen.
                dialogSnippet.dismissProgressDialog();
                globalAlert.alertError(e, "Registration Error");
                e.printStackTrace();
            }
        }else{
            globalAlert.alertError(connectException, "Registration Error");
        }
    }

    /**
     * An error response shows the server's description. On success the page's registrationCallback
     * runs first, then a dialog shows data[0].description from the first response object.
     */
    private void registrationResult(Object result){
        try{
            JSONArray jsonResult = JSONArrayWebService.objectToJsonArray(result);
            if(GlobalAlert.checkIfResponseIsError(jsonResult)){
                // The popup parameters are a flag, a title and the message text taken from the
                // first object's description.
                Object[] param = {true, "Registration Error", JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getString(JsonKey.DESCRIPTION)};
                globalAlert.showPopUpError(param);
            }else{
                webView.loadUrl("javascript:registrationCallback()");
                msgBox(JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getJSONArray(JsonKey.DATA).getJSONObject(0).getString(JsonKey.DESCRIPTION), "Registration Completed");
            }
        } catch (JSONException e) {
            globalAlert.alertError(e, "Registration Error");
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether a fleet card number is available, and on success hands the same
     * number back to the page.
     */
    @JavascriptInterface
    public void validateCard(final String cardNo){
        System.out.println("marit" + cardNo);

        if (Util.checkIntenetConnection(context)) {
            final DialogSnippet dialogSnippet = new DialogSnippet();
            dialogSnippet.setProgressDialog(context);
            dialogSnippet.showProgressDialog();
            HttpTransaction httpTransaction = HttpTransaction.getInstance();
            try{
                httpTransaction.validateFleetCardNo(new TaskFinish() {
                    @Override
                    public void OnTaskFihishedEvent(Object result) {
                        dialogSnippet.dismissProgressDialog();
                        validatedCardResult(result, cardNo);
                    }

                    @Override
                    public void OnTasKError(Exception result) {
                        dialogSnippet.dismissProgressDialog();
                        globalAlert.alertError(result, "Registration Error");
                    }

                    @Override
                    public void OnTaskCancel() {
                        dialogSnippet.dismissProgressDialog();
                    }
                }, cardNo);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            globalAlert.alertError(connectException, "Registration Error");
        }
    }

    private void validatedCardResult(Object result, String cardNo){
        try{
            JSONArray jsonResult = JSONArrayWebService.objectToJsonArray(result);
            if(GlobalAlert.checkIfResponseIsError(jsonResult)){
                Object[] param = {true, "Error Validating Card Number", JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getString(JsonKey.DESCRIPTION)};
                globalAlert.showPopUpError(param);
            }else{
                JSONArray registrationReturn = jsonResult.getJSONObject(0).getJSONArray(JsonKey.DATA);
                // The lowercased result of the first data row must match JsonKey.AVAILABLE as a
                // whole regular expression; a partial match fails.
                if(registrationReturn.getJSONObject(0).getString(JsonKey.RESULT).toLowerCase().matches(JsonKey.AVAILABLE)) {
                    Log.e("console + ", cardNo);
                    // The card number is wrapped in single quotes, so the page receives it as a
                    // string argument, for example validationCallback('1234').
                    webView.loadUrl(String.format("javascript:validationCallback('%s')", cardNo));
                }else{
                    // A valid response that does not match still ends in a popup, built from that
                    // data row's own description.
                    Object[] param = {true, "Error Validating Card Number", registrationReturn.getJSONObject(0).getString(JsonKey.DESCRIPTION)};
                    globalAlert.showPopUpError(param);
                }
            }
        } catch (JSONException e) {
            globalAlert.alertError(e, "Error Validating Card Number");
            e.printStackTrace();
        }
    }

    /**
     * Fetches transactions for the logged-in card, as stored by the login flow, and passes them to
     * the page's getTransCallback.
     */
    @JavascriptInterface
    public void getTransactionDetails(){
        if (Util.checkIntenetConnection(context)) {
            final DialogSnippet dialogSnippet = new DialogSnippet();
            dialogSnippet.setProgressDialog(context);
            dialogSnippet.showProgressDialog();
            HttpTransaction httpTransaction = HttpTransaction.getInstance();
            try{
                // cn stays empty unless the stored user type is exactly "fch" or "fcm". Both
                // branches read the same stored card number.
                String cn = "";
                if(UserType.getInstance().getUserType().matches("fch")){
                    cn = UserType.getInstance().getCardNo();
                }else if(UserType.getInstance().getUserType().matches("fcm")){
                    cn = UserType.getInstance().getCardNo();
                }
                httpTransaction.getTransactionDetails(cn, new TaskFinish() {
                    @Override
                    public void OnTaskFihishedEvent(Object result) {
                        dialogSnippet.dismissProgressDialog();
                        cardHolderTransactionDetailsResult(result);
                    }

                    @Override
                    public void OnTasKError(Exception result) {
                        dialogSnippet.dismissProgressDialog();
                        globalAlert.alertError(result, "There's an Error in Fetching your Transaction Details  ");
                    }

                    @Override
                    public void OnTaskCancel() {
                        dialogSnippet.dismissProgressDialog();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            globalAlert.alertError(connectException, "Error");
        }
    }

    private void cardHolderTransactionDetailsResult(Object result){
        try {
            JSONArray jsonArray = JSONArrayWebService.objectToJsonArray(result);
            if(GlobalAlert.checkIfResponseIsError(jsonArray)){
                Object[] param = {true, "Error", JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getString(JsonKey.DESCRIPTION)};
                globalAlert.showPopUpError(param);
            }else {
                System.out.println(jsonArray.getJSONObject(0).getJSONArray(JsonKey.DATA));
                // The data field's raw text is placed unquoted into the script, so the page
                // receives it as a JavaScript literal such as an array.
                webView.loadUrl(String.format("javascript:getTransCallback(%s)", jsonArray.getJSONObject(0).getString(JsonKey.DATA)));
                Log.i("BRANDT",jsonArray.getJSONObject(0).getString(JsonKey.DATA));
            }
        } catch (JSONException e) {
            globalAlert.alertError(e, "Error");
            e.printStackTrace();
        }
    }

    /**
     * Sends the card number, the password, this device's id and the user type. The reply decides
     * which login path runs.
     */
    @JavascriptInterface
    public void loginUserWithPWAndType(final String cardNo, final String password, final String type){
        if (Util.checkIntenetConnection(context)) {
            final DialogSnippet dialogSnippet = new DialogSnippet();
            dialogSnippet.setProgressDialog(context);
            dialogSnippet.showProgressDialog();
            String deviceID = Util.getDeviceId(context);
            HttpTransaction httpTransaction = HttpTransaction.getInstance();
            try{
                httpTransaction.cardLogin(new String[]{cardNo, password, deviceID, type}, new TaskFinish() {
                    @Override
                    public void OnTaskFihishedEvent(Object result) {
                        dialogSnippet.dismissProgressDialog();
                        loginUserWithPWAndTypeResult(result, type, cardNo);
                    }

                    @Override
                    public void OnTasKError(Exception result) {
                        dialogSnippet.dismissProgressDialog();
                        globalAlert.alertError(result, "Error Logging");
                    }

                    @Override
                    public void OnTaskCancel() {
                        dialogSnippet.dismissProgressDialog();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            globalAlert.alertError(connectException, "Error");
        }
    }

    /**
     * Any non-error reply stores the card number first. Type "fch" then goes to the card-holder
     * path, and every other type goes to the fleet-manager path.
     */
    private void loginUserWithPWAndTypeResult(Object result, String type, String cardNo){
        try {
            System.out.println("console loginUserWithPWAndTypeResult " + type);
            JSONArray jsonResult = JSONArrayWebService.objectToJsonArray(result);
            if(GlobalAlert.checkIfResponseIsError(jsonResult)){
                Object[] param = {true, "Error", JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getString(JsonKey.DESCRIPTION)};
                globalAlert.showPopUpError(param);
            }else {
                String returnData = jsonResult.getJSONObject(0).getString(JsonKey.DATA);
                UserType.getInstance().setCardNo(cardNo);
                if(type.matches("fch")){
                    cardHolderLogin(returnData, type);
                }else {
                    fleetCardManager(returnData, type);
                }
            }
        } catch (JSONException e) {
            globalAlert.alertError(e, "Error Logging");
            e.printStackTrace();
        }
    }

    //for cardholder
    private void cardHolderLogin(String cardHolderData, String userType) throws JSONException {
        // Records the type, then caches the first object of the returned JSON array as the card
        // holder's info before telling the page that login finished.
        UserType.getInstance().setUsertype(userType);
        CardHolder.getInstance().setCardHolderInfo(new JSONArray(cardHolderData).getJSONObject(0));
        webView.loadUrl("javascript:loginFchCallback()");
    }

    //for fleet manager
    private void fleetCardManager(String fleetManagerSetting, String userType) throws JSONException {
        // Caches the raw settings text for getManagerStoredSettings and passes the same text
        // unquoted to loginFcmCallback.
        FleetManager.getInstance().setFleetManagerSetting(fleetManagerSetting);
        UserType.getInstance().setUsertype(userType);
        webView.loadUrl(String.format("javascript:loginFcmCallback(%s)", fleetManagerSetting));
    }

    /**
     * Reloads the settings for an account from the server, and on success refreshes both the cache
     * and the page.
     */
    @JavascriptInterface
    public void getManagerSettings(String accountNumber){
        if (Util.checkIntenetConnection(context)) {
            final DialogSnippet dialogSnippet = new DialogSnippet();
            dialogSnippet.setProgressDialog(context);
            dialogSnippet.showProgressDialog();
            HttpTransaction httpTransaction = HttpTransaction.getInstance();
            try{
                httpTransaction.getSetting(accountNumber, new TaskFinish() {
                    @Override
                    public void OnTaskFihishedEvent(Object result) {
                        dialogSnippet.dismissProgressDialog();
                        System.out.println(result);
                        getManagerSettingsResult(result);
                    }

                    @Override
                    public void OnTasKError(Exception result) {
                        dialogSnippet.dismissProgressDialog();
                        globalAlert.alertError(result, "Error");
                    }

                    @Override
                    public void OnTaskCancel() {
                        dialogSnippet.dismissProgressDialog();
                    }
                });
            }catch (Exception e){
                dialogSnippet.dismissProgressDialog();
                e.printStackTrace();
            }
        }else{
            globalAlert.alertError(connectException, "Error");
        }
    }

    /**
     * Same caching as the fleet-manager login: the data text is stored in FleetManager and passed
     * unquoted to getManagerSettingsCallback.
     */
    private void getManagerSettingsResult(Object result){
        try {
            JSONArray jsonResult = JSONArrayWebService.objectToJsonArray(result);
            if(GlobalAlert.checkIfResponseIsError(jsonResult)){
                Object[] param = {true, "Error", JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getString(JsonKey.DESCRIPTION)};
                globalAlert.showPopUpError(param);
            }else {
                String fleetManagerSetting = JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getString(JsonKey.DATA);
                FleetManager.getInstance().setFleetManagerSetting(fleetManagerSetting);
                webView.loadUrl(String.format("javascript:getManagerSettingsCallback(%s)", fleetManagerSetting));
            }
        } catch (JSONException e) {
            globalAlert.alertError(e, "Error");
            e.printStackTrace();
        }
    }

    /**
     * Returns the settings cached by the last login, settings fetch or update, with no network
     * call. It holds whatever the last of those stored.
     */
    @JavascriptInterface
    public String getManagerStoredSettings(){
        System.out.println(FleetManager.getInstance().getFleetManagerSetting());
        return FleetManager.getInstance().getFleetManagerSetting();
    }

    /**
     * Sends the settings text as given by the page. The server's returned settings, not the sent
     * ones, become the new cache.
     */
    @JavascriptInterface
    public void updateManagerSettings(String settingObject){
        if (Util.checkIntenetConnection(context)) {
            final DialogSnippet dialogSnippet = new DialogSnippet();
            dialogSnippet.setProgressDialog(context);
            dialogSnippet.showProgressDialog();
            HttpTransaction httpTransaction = HttpTransaction.getInstance();
            try{
                httpTransaction.updateManagerSetting(settingObject, new TaskFinish() {
                    @Override
                    public void OnTaskFihishedEvent(Object result) {
                        dialogSnippet.dismissProgressDialog();
                        updateManagerSettingsResult(result);
                    }

                    @Override
                    public void OnTasKError(Exception result) {
                        dialogSnippet.dismissProgressDialog();
                        globalAlert.alertError(result, "Error");
                    }

                    @Override
                    public void OnTaskCancel() {
                        dialogSnippet.dismissProgressDialog();
                    }
                });
            }catch (Exception e){
                dialogSnippet.dismissProgressDialog();
                globalAlert.alertError(e, "Error");
                e.printStackTrace();
            }
        }else{
            globalAlert.alertError(connectException, "Error");
        }
    }

    private void updateManagerSettingsResult(Object result){
        try {
            JSONArray jsonResult = JSONArrayWebService.objectToJsonArray(result);
            if(GlobalAlert.checkIfResponseIsError(jsonResult)){
                Object[] param = {true, "Error", JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getString(JsonKey.DESCRIPTION)};
                globalAlert.showPopUpError(param);
            }else {
                String fleetManagerSetting = JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getString(JsonKey.DATA);
                FleetManager.getInstance().setFleetManagerSetting(fleetManagerSetting);
                // The confirmation dialog opens before the page callback runs, so the page is
                // refreshed behind the dialog.
                msgBox("Your Setting Successfully Updated", "Settings  Update");
                webView.loadUrl(String.format("javascript:getManagerSettingsCallback(%s)", fleetManagerSetting));
            }
        } catch (JSONException e) {
            globalAlert.alertError(e, "Error");
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to send the daily transaction report, and shows a success dialog with the
     * server's message.
     */
    @JavascriptInterface
    public void sendDailyTransactionReport(){
        if (Util.checkIntenetConnection(context)) {
            final DialogSnippet dialogSnippet = new DialogSnippet();
            dialogSnippet.setProgressDialog(context);
            dialogSnippet.showProgressDialog();
            HttpTransaction httpTransaction = HttpTransaction.getInstance();
            try{
                httpTransaction.sendDailyTransactionReport(new TaskFinish() {
                    @Override
                    public void OnTaskFihishedEvent(Object result) {
                        dialogSnippet.dismissProgressDialog();
                        sendDailyTransactionReportResult(result);
                    }

                    @Override
                    public void OnTasKError(Exception result) {
                        dialogSnippet.dismissProgressDialog();
                        globalAlert.alertError(result, "Error");
                    }

                    @Override
                    public void OnTaskCancel() {
                        dialogSnippet.dismissProgressDialog();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            globalAlert.alertError(connectException, "Error");
        }
    }

    private void sendDailyTransactionReportResult(Object result){
        try {
            JSONArray jsonResult = JSONArrayWebService.objectToJsonArray(result);
            if(GlobalAlert.checkIfResponseIsError(jsonResult)){
                Object[] param = {true, "Error", JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getString(JsonKey.DESCRIPTION)};
                globalAlert.showPopUpError(param);
            }else {
                // A success reply here carries its text under the message key of the first object,
                // not under description.
                String message = JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getString(JsonKey.MESSAGE);
                msgBox(message, "Success");
            }
        } catch (JSONException e) {
            globalAlert.alertError(e, "Error");
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation, and only the Ok button clears the card-holder and user-type
     * singletons. FleetManager's cached settings are not touched here.
     */
    @JavascriptInterface
    public void logOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Logout");
        builder.setMessage("This Action will Log Out the Current Account.");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CardHolder.getInstance().clear();
                UserType.getInstance().clear();
                // The reload is queued on the WebView's thread, to run after the click handler
                // returns. The page then restarts with the cleared session.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.reload();
                    }
                });
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Also callable from the page. The OK listener is empty because pressing an AlertDialog button
     * closes the dialog anyway.
     */
    @JavascriptInterface
    public void msgBox(String message, String title){
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).show();
    }

    /**
     * Returns the type stored at login; after logOut clears UserType, it reflects that cleared
     * state.
     */
    @JavascriptInterface
    public String getUserType(){
        return UserType.getInstance().getUserType();
    }

    /**
     * Fetches one table and writes it to the JSON folder, then calls syncCallback only if
     * parseSyncData reports success. Unlike the other requests, there is no connectivity check
     * before it starts.
     */
    @JavascriptInterface
    public void sync(final String tableName){
        final DialogSnippet dialogSnippet = new DialogSnippet();
        dialogSnippet.setProgressDialog(context);
        dialogSnippet.showProgressDialog();

        Object[] param = createSyncParam(tableName);
        // The web service gets the URL, the mode "BOTH" and then the GET and POST maps built by
        // createSyncParam, in that order.
        Object[] params = {FunctionAndParameter.API_URL, "BOTH", param[0], param[1]};
        JSONArrayWebService as = new JSONArrayWebService();
        as.execute(params);
        as.setOnTaskFinish(new TaskFinish() {
            @Override
            public void OnTaskFihishedEvent(Object result) {
                dialogSnippet.dismissProgressDialog();
                try {
                    // A false return means parseSyncData already showed the error popup, so the
                    // page callback is skipped.
                    if (parseSyncData(tableName, result)) {
                        webView.loadUrl("javascript:syncCallback()");
                    }
                    System.gc();
                } catch (JSONException e) {
                    globalAlert.alertError(e, "Error Syncing");
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTasKError(Exception result) {
                dialogSnippet.dismissProgressDialog();
                globalAlert.alertError(result, "Error Syncing");
            }

            @Override
            public void OnTaskCancel() {
                dialogSnippet.dismissProgressDialog();
            }
        });
    }

    /**
     * Blocking version of sync for callers on a background thread: it does the request on the
     * calling thread and shows no dialog. It returns false on any exception, and synchronized
     * keeps two of these calls from running at once on the same bridge.
     */
    public synchronized boolean syncNoAlert(String tableName) {
        Object[] param = createSyncParam(tableName);
        boolean returnResult = true;
        try {
            // The casts match the HashMap types that createSyncParam puts into its two-element
            // array.
            String result = WebseriveTaskUtil.httpRequest(FunctionAndParameter.API_URL, "BOTH", (HashMap<String, String>) param[0], (HashMap<String, String>) param[1]);
            // The && short-circuits: an error response returns false without reaching
            // parseSyncData, so that method's error popup does not appear here.
            returnResult = !GlobalAlert.checkIfResponseIsError(JSONArrayWebService.objectToJsonArray(result))
                    && parseSyncData(tableName, result);
        }catch (Exception e){
            e.printStackTrace();
            returnResult = false;
        }
        return returnResult;
    }

    /**
     * Builds the GET map with values encrypted under a fresh random key and IV. The key and IV
     * themselves go, as given, into the POST map. If an exception is thrown, the maps are returned
     * holding whatever was added before it.
     */
    private Object[] createSyncParam(String tableName){
        HashMap<String,String> getWebserviceParam = new HashMap<>();
        HashMap<String,String> postWebserviceParam = new HashMap<>();
        try {
            CryptLib crypt = new CryptLib();
            // A new key and IV are made on every call, so two syncs of the same table send
            // different ciphertexts.
            String key = CryptLib.SHA256(CryptLib.generateRandomIV(16), 32);
            String iv = CryptLib.generateRandomIV(16);
            // The loyalty table is fetched with a member id from preferences under its own
            // function and category. Any other name is sent as a table to fetch.
            if(tableName.matches(FunctionAndParameter.LOYALTY_TABLE)){
                System.out.println(AppPreference.getString(FunctionAndParameter.MEMBER_ID, ""));
                String memberID = AppPreference.getString(FunctionAndParameter.MEMBER_ID, "");
                System.out.println("memberID -----" + memberID );
                // encrypt returns an array, and only its first element is sent as the parameter
                // value.
                getWebserviceParam.put(FunctionAndParameter.MEMBER_ID, crypt.encrypt(memberID, key, iv)[0]);
                getWebserviceParam.put(FunctionAndParameter.FUNCTION, crypt.encrypt("complete_data", key, iv)[0]);
                getWebserviceParam.put(FunctionAndParameter.CATEGORY, crypt.encrypt(FunctionAndParameter.CORE, key, iv)[0]);
            }else{
                getWebserviceParam.put(FunctionAndParameter.CATEGORY, crypt.encrypt(FunctionAndParameter.JSON, key, iv)[0]);
                getWebserviceParam.put(FunctionAndParameter.FUNCTION, crypt.encrypt(FunctionAndParameter.FETCH, key, iv)[0]);
                getWebserviceParam.put(FunctionAndParameter.TABLE, crypt.encrypt(tableName, key, iv)[0]);
            }
            postWebserviceParam.put(FunctionAndParameter.OAUTH, key);
            postWebserviceParam.put(FunctionAndParameter.TOKEN, iv);
        }catch (Exception e){
            e.printStackTrace();
        }
        return new Object[]{getWebserviceParam, postWebserviceParam};
    }


    @JavascriptInterface
    public void changeUserPW(String oldPassword, String newPassword){
        if (Util.checkIntenetConnection(context)) {
            final DialogSnippet dialogSnippet = new DialogSnippet();
            dialogSnippet.setProgressDialog(context);
            dialogSnippet.showProgressDialog();
            HttpTransaction httpTransaction = HttpTransaction.getInstance();
            try{
                httpTransaction.changePassword(new TaskFinish() {
                    @Override
                    public void OnTaskFihishedEvent(Object result) {
                        dialogSnippet.dismissProgressDialog();
                        System.out.println(result);
                        chagePasswordResult(result);
                    }

                    @Override
                    public void OnTasKError(Exception result) {
                        dialogSnippet.dismissProgressDialog();
                        globalAlert.alertError(result, "Error");
                    }

                    @Override
                    public void OnTaskCancel() {
                        dialogSnippet.dismissProgressDialog();
                    }
                }, new String[]{oldPassword, newPassword});
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            globalAlert.alertError(connectException, "Error");
        }
    }

    private void chagePasswordResult(Object result){
        try{
            JSONArray jsonResult = JSONArrayWebService.objectToJsonArray(result);
            if(GlobalAlert.checkIfResponseIsError(jsonResult)){
                Object[] param = {true, "Changing Password Error", JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getString(JsonKey.DESCRIPTION)};
                globalAlert.showPopUpError(param);
            }else{
                webView.loadUrl("javascript:changePassCallback()");
                msgBox(JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getJSONArray(JsonKey.DATA).getJSONObject(0).getString(JsonKey.DESCRIPTION), "Registration Completed");
            }
        } catch (JSONException e) {
            globalAlert.alertError(e, "Registration Error");
            e.printStackTrace();
        }
    }

    /**
     * Returns false after showing a popup for an error response. Otherwise it writes the first
     * object's data rows to JSONPATH + tableName + ".json" and returns true. A name whose path
     * leaves the JSON folder throws JSONException before anything is written.
     */
    private boolean parseSyncData(String tableName, Object result) throws JSONException {
        JSONArray jsonResult = JSONArrayWebService.objectToJsonArray(result);
        if(GlobalAlert.checkIfResponseIsError(jsonResult)){
            Object[] param = {true, "Error Error Syncing", JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getString(JsonKey.DESCRIPTION)};
            globalAlert.showPopUpError(param);
            return false;
        }else {
            JSONArray tableRows = jsonResult.getJSONObject(0).getJSONArray(JsonKey.DATA);
            Util.capatalizeString(tableName);
            // An empty data array is written as "[]", so the file always holds a JSON array.
            String data = tableRows.length() != 0 ? tableRows.toString() :"[]";
            String filePath = Constant.JSONPATH + tableName  + ".json";
            // A table name such as "../other" resolves outside the folder and is rejected here.
            if (!isInsideJsonFolder(filePath)) {
                throw new JSONException("Invalid table name: " + tableName);
            }
            Util.writeFile(filePath, data);
            System.out.println(data);
        }
        return true;
    }

    /**
     * Returns true only when filePath, after canonical resolution, starts with the JSON folder
     * plus a separator. Any IOException during resolution counts as outside.
     */
    private static boolean isInsideJsonFolder(String filePath) {
        try {
            // Appending "x" and taking the parent gives the folder that the JSONPATH + name files
            // land in, whether or not JSONPATH ends with a separator. For example, "/d/json/"
            // gives "/d/json", and "/d/json" gives "/d".
            File baseDir = new File(Constant.JSONPATH + "x").getParentFile();
            // If JSONPATH has no parent directory, the base falls back to the canonical path of
            // new File("").
            String base = (baseDir != null ? baseDir : new File("")).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            // The separator stops sibling folders from matching: with base "/d/json", a target
            // "/d/json2/a.json" fails because it does not start with "/d/json/".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Starts a direct call only when CALL_PHONE is granted. Otherwise it requests the permission
     * and returns, so the page must call again after the grant.
     */
    @JavascriptInterface
    public void makeCall(String telNum){
        if(userRequestPermission.isPermissionWasGrandted("android.permission.CALL_PHONE")){
            try {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNum));
                context.startActivity(intent);
            }catch (Throwable t){
                Toast.makeText(context,"No telephone number was set",Toast.LENGTH_LONG).show();
            }
        }else{
            // Requests the PHONE permission through the helper; no call is placed here whatever
            // the outcome.
            userRequestPermission.requestPermission(UserRequestPermission.PHONE);
        }
    }

    /**
     * Fixed value that lets the page tell this Android bridge apart from other hosts.
     */
    @JavascriptInterface
    public String getPlatform(){
        return "android";
    }

    /**
     * Asks the server to send a reset email. A key-level error shows a popup, while a normal reply
     * is read by its response field.
     */
    @JavascriptInterface
    public void resetPassword(String email) {
        if (Util.checkIntenetConnection(context)) {
            final DialogSnippet dialogSnippet = new DialogSnippet();
            dialogSnippet.setProgressDialog(context);
            dialogSnippet.showProgressDialog();

            taskFinish = new TaskFinish() {
                @Override
                public void OnTaskFihishedEvent(Object result) {
                    dialogSnippet.dismissProgressDialog();
                    try {
                        final JSONArray jsonResult = JSONArrayWebService.objectToJsonArray(result);
                        // This uses hasKeyError instead of checkIfResponseIsError, which the other
                        // handlers use.
                        if (GlobalAlert.hasKeyError(jsonResult)) {
                            Object[] param = {true, "Error", JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getString(JsonKey.DESCRIPTION)};
                            globalAlert.showPopUpError(param);
                        } else {
                            String response = JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getString(JsonKey.RESPONSE).toString();
                            // Error and Success each show their own dialog. Any other response
                            // value shows no dialog, but resetPasswordCallback still runs.
                            if (response.equals("Error")) {
                                String description = JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getString(JsonKey.DESCRIPTION).toString();
                                msgBox(description, "Failed!");
                            }
                            if (response.equals("Success")) {
                                JSONArrayWebService.objectToJsonArray(result).getJSONObject(0).getJSONArray("data").getJSONObject(0).getString(JsonKey.DESCRIPTION).toString();
                                msgBox("Please check your email for further instructions. If no email was received within 5 minutes, please check your spam folder.", "Reset Password Successful");
                            }
                            webView.loadUrl(String.format("javascript:resetPasswordCallback()"));
                        }
                    } catch (JSONException e) {
                        Log.v("Error: Wendel","Erorr : " + e);
                        globalAlert.alertError(e, "Error");
                    }
                }

                @Override
                public void OnTasKError(Exception result) {
                    dialogSnippet.dismissProgressDialog();
                    globalAlert.alertError(result, "Error");
                }

                @Override
                public void OnTaskCancel() {
                    dialogSnippet.dismissProgressDialog();
                }
            };

            try {
                DefaultWebservice defaultWebservice= new DefaultWebservice();
                // A new DefaultWebservice is made for each request and reports back through the
                // callback stored in taskFinish.
                defaultWebservice.resetPassword(email, taskFinish);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Unlike the other methods, this creates a fresh ConnectException rather than reusing
            // the shared field.
            globalAlert.alertError(new ConnectException(), "There's no Internet Connection");
        }
    }
}
