/*
 * Builds and sends encrypted requests to one web service API, with one public method per server
 * function. Each method clears the two shared parameter maps and creates a fresh oauth key and
 * token. It encrypts the category, the function name and the arguments with them, and adds oauth
 * and token unencrypted to the POST map. It then gives the URL and copies of both maps to a new
 * JSONArrayWebService task and attaches the caller's TaskFinish. Results come back only through
 * that callback, and some methods read the current user from the UserType and CardHolder
 * singletons instead of taking arguments.
 */
package com.bridania.petronfleetcard;

import com.bridania.constant.FunctionAndParameter;
import com.bridania.customclass.CardHolder;
import com.bridania.customclass.UserType;
import com.bridania.util.CryptLib;
import com.bridania.webservicetask.JSONArrayWebService;
import com.bridania.webservicetask.TaskFinish;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpTransaction {
	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares the same
	 * parameter maps and crypt object.
	 */
	private static HttpTransaction httpTransaction = null;
	/**
	 * These maps are shared and cleared at the start of every request. Each task gets its own
	 * copy, so a new request does not overwrite the parameters of one still waiting to be sent.
	 */
	private HashMap<String, String> getWebserviceParam = new HashMap<String, String>();
	private HashMap<String, String> postWebserviceParam = new HashMap<String, String>();
	/**
	 * Used for every encrypt call in this class.
	 */
	CryptLib crypt;
	/**
	 * A failed CryptLib construction is only printed and crypt stays null, so each later request
	 * method then throws NullPointerException at its first encrypt call, before any task starts.
	 */
	public HttpTransaction() {
		try {
			crypt = new CryptLib();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}
	public static HttpTransaction getInstance() {
		if (httpTransaction == null) {
			httpTransaction = new HttpTransaction();
			return httpTransaction;
		} else {
			return httpTransaction;
		}
	}
	
	/**
	 * Category PETRON with function VALIDATEFLEETCARDNO; the card number goes in the GET map, and
	 * the POST map holds only oauth and token.
	 */
	public void validateFleetCardNo(TaskFinish taskFinish, String cardNo) throws Exception{
		getWebserviceParam.clear();
		postWebserviceParam.clear();
		// oauth is derived by CryptLib.SHA256 from a random value and token is a separate random
		// value. Both are made anew for each request, and every field of this request is encrypted
		// with this one pair.
		String oauth = CryptLib.SHA256(CryptLib.generateRandomIV(16), 32);
		String token = CryptLib.generateRandomIV(16);
		// Category and function names are encrypted too, so no GET value is readable. encrypt
		// returns an array and only its first element is kept.
		getWebserviceParam.put(FunctionAndParameter.CATEGORY,
				crypt.encrypt(FunctionAndParameter.PETRON, oauth, token)[0]);
		getWebserviceParam.put(FunctionAndParameter.FUNCTION,
				crypt.encrypt(FunctionAndParameter.VALIDATEFLEETCARDNO, oauth,
						token)[0]);
		getWebserviceParam.put(FunctionAndParameter.CARDNO,
				crypt.encrypt(cardNo, oauth, token)[0]);

		// oauth and token travel unencrypted, next to the fields they encrypt.
		postWebserviceParam.put(FunctionAndParameter.OAUTH, oauth);
		postWebserviceParam.put(FunctionAndParameter.TOKEN, token);

		// The task receives, in this order, the URL, the mode string "BOTH", the GET map and the
		// POST map.
		Object[] params = { FunctionAndParameter.API_URL, "BOTH",
				new HashMap<String, String>(getWebserviceParam),
				new HashMap<String, String>(postWebserviceParam), };
		JSONArrayWebService arrayWebService = new JSONArrayWebService();
		arrayWebService.execute(params);
		arrayWebService.setOnTaskFinish(taskFinish);
	}
	
	/**
	 * Only the first object of resisterParam is read, and an empty array makes getJSONObject(0)
	 * throw JSONException. Each key of that object becomes an encrypted POST field with its value
	 * read as a string. For example, {"name":"A","mobile":"09"} sends encrypted name and mobile
	 * fields besides platform.
	 */
	public void registration(JSONArray resisterParam, TaskFinish taskFinish) throws Exception{
		getWebserviceParam.clear();
		postWebserviceParam.clear();
		String oauth = CryptLib.SHA256(CryptLib.generateRandomIV(16), 32);
		String token = CryptLib.generateRandomIV(16);
		getWebserviceParam.put(FunctionAndParameter.CATEGORY,
				crypt.encrypt(FunctionAndParameter.CORE, oauth, token)[0]);
		getWebserviceParam.put(FunctionAndParameter.FUNCTION,
				crypt.encrypt(FunctionAndParameter.APP_REGISTRAION, oauth,
						token)[0]);
		JSONObject value = resisterParam.getJSONObject(0);
		// platform is set before the loop, so an object key with the same name replaces it. oauth
		// and token are set after the loop, so they replace any same-named keys.
		postWebserviceParam.put("platform",
				crypt.encrypt("android", oauth, token)[0]);
		for (Iterator<String> iterator = value.keys(); iterator.hasNext();) {
			String key = iterator.next();
			// only the field name is logged, the values may hold credentials
			System.out.println(key);
			postWebserviceParam.put(key,
					crypt.encrypt(value.getString(key), oauth, token)[0]);

		}
		postWebserviceParam.put(FunctionAndParameter.OAUTH, oauth);
		postWebserviceParam.put(FunctionAndParameter.TOKEN, token);
		Object[] params = { FunctionAndParameter.API_URL, "BOTH",
				new HashMap<String, String>(getWebserviceParam),
				new HashMap<String, String>(postWebserviceParam), };
		JSONArrayWebService arrayWebService = new JSONArrayWebService();
		arrayWebService.execute(params);
		arrayWebService.setOnTaskFinish(taskFinish);
	}
	
	/**
	 * fleetManagerParam needs at least two entries: [0] the account number and [1] the password,
	 * both sent in the GET map. With fewer entries, ArrayIndexOutOfBoundsException is thrown after
	 * the GET map is partly filled and before any task starts.
	 */
	public void loginFleetManager(String[] fleetManagerParam, TaskFinish taskFinish) throws Exception{
		getWebserviceParam.clear();
		postWebserviceParam.clear();
		String oauth = CryptLib.SHA256(CryptLib.generateRandomIV(16), 32);
		String token = CryptLib.generateRandomIV(16);
		getWebserviceParam.put(FunctionAndParameter.CATEGORY,
				crypt.encrypt(FunctionAndParameter.PETRON, oauth, token)[0]);
		getWebserviceParam.put(FunctionAndParameter.FUNCTION,
				crypt.encrypt(FunctionAndParameter.VALIDATEFLEETMANAGER, oauth,
						token)[0]);
		getWebserviceParam.put(FunctionAndParameter.ACCTNO,
				crypt.encrypt(fleetManagerParam[0], oauth, token)[0]);
		getWebserviceParam.put(FunctionAndParameter.PASSWORD,
				crypt.encrypt(fleetManagerParam[1], oauth, token)[0]);

		postWebserviceParam.put(FunctionAndParameter.OAUTH, oauth);
		postWebserviceParam.put(FunctionAndParameter.TOKEN, token);

		Object[] params = { FunctionAndParameter.API_URL, "BOTH",
				new HashMap<String, String>(getWebserviceParam),
				new HashMap<String, String>(postWebserviceParam), };
		JSONArrayWebService arrayWebService = new JSONArrayWebService();
		arrayWebService.execute(params);
		arrayWebService.setOnTaskFinish(taskFinish);
	}
	
	/**
	 * cardHolderParam is read by position: [0] card number, [1] password, [2] device id and [3]
	 * type, so it needs four entries. Unlike the fleet manager login, all of these go in the POST
	 * map, together with platform "android".
	 */
	public void cardLogin(String []cardHolderParam, TaskFinish taskFinish) throws Exception{
		getWebserviceParam.clear();
		postWebserviceParam.clear();
		String oauth = CryptLib.SHA256(CryptLib.generateRandomIV(16), 32);
		String token = CryptLib.generateRandomIV(16);
		getWebserviceParam.put(FunctionAndParameter.CATEGORY,
				crypt.encrypt(FunctionAndParameter.CORE, oauth, token)[0]);
		getWebserviceParam.put(FunctionAndParameter.FUNCTION,
				crypt.encrypt(FunctionAndParameter.APP_LOGIN, oauth, token)[0]);
		postWebserviceParam.put(FunctionAndParameter.DEVICE_ID,
				crypt.encrypt(cardHolderParam[2], oauth, token)[0]);
		postWebserviceParam.put(FunctionAndParameter.PLATFORM,
				crypt.encrypt("android", oauth, token)[0]);
		postWebserviceParam.put(FunctionAndParameter.CARDNO,
				crypt.encrypt(cardHolderParam[0], oauth, token)[0]);
		postWebserviceParam.put(FunctionAndParameter.PASSWORD,
				crypt.encrypt(cardHolderParam[1], oauth, token)[0]);
		postWebserviceParam.put(FunctionAndParameter.TYPE,
				crypt.encrypt(cardHolderParam[3], oauth, token)[0]);

		postWebserviceParam.put(FunctionAndParameter.OAUTH, oauth);
		postWebserviceParam.put(FunctionAndParameter.TOKEN, token);

		Object[] params = { FunctionAndParameter.API_URL, "BOTH",
				new HashMap<String, String>(getWebserviceParam),
				new HashMap<String, String>(postWebserviceParam), };
		JSONArrayWebService arrayWebService = new JSONArrayWebService();
		arrayWebService.execute(params);
		arrayWebService.setOnTaskFinish(taskFinish);
	}
	
	/**
	 * The card number is sent as the user id. The type comes from the UserType singleton at call
	 * time, so the request uses whatever type that singleton holds when it is built.
	 */
	public void getTransactionDetails(String cardNo, TaskFinish taskFinish) throws Exception{
		getWebserviceParam.clear();
		postWebserviceParam.clear();
		String oauth = CryptLib.SHA256(CryptLib.generateRandomIV(16), 32);
		String token = CryptLib.generateRandomIV(16);
		getWebserviceParam.put(FunctionAndParameter.CATEGORY,
				crypt.encrypt(FunctionAndParameter.PETRON, oauth, token)[0]);
		getWebserviceParam.put(FunctionAndParameter.FUNCTION,
				crypt.encrypt(FunctionAndParameter.DAILY_TRANSACTION, oauth,
						token)[0]);
		getWebserviceParam.put(FunctionAndParameter.USERID,
				crypt.encrypt(cardNo, oauth, token)[0]);
		getWebserviceParam.put(FunctionAndParameter.TYPE,
				crypt.encrypt(UserType.getInstance().getUserType(), oauth,
						token)[0]);
		postWebserviceParam.put(FunctionAndParameter.OAUTH, oauth);
		postWebserviceParam.put(FunctionAndParameter.TOKEN, token);
		Object[] params = { FunctionAndParameter.API_URL, "BOTH",
				new HashMap<String, String>(getWebserviceParam),
				new HashMap<String, String>(postWebserviceParam), };
		JSONArrayWebService arrayWebService = new JSONArrayWebService();
		arrayWebService.execute(params);
		arrayWebService.setOnTaskFinish(taskFinish);
	}
	
	/**
	 * The account number goes in the POST map, not in the GET map as in loginFleetManager.
	 */
	public void getSetting(String accountNumber, TaskFinish taskFinish) throws Exception{
		getWebserviceParam.clear();
		postWebserviceParam.clear();
		String oauth = CryptLib.SHA256(CryptLib.generateRandomIV(16), 32);
		String token = CryptLib.generateRandomIV(16);

		getWebserviceParam.put(FunctionAndParameter.CATEGORY,
				crypt.encrypt(FunctionAndParameter.CORE, oauth, token)[0]);
		getWebserviceParam.put(FunctionAndParameter.FUNCTION,
				crypt.encrypt(FunctionAndParameter.GETFLEETMANAGERSETTINGS,
						oauth, token)[0]);
		postWebserviceParam.put(FunctionAndParameter.ACCTNO,
				crypt.encrypt(accountNumber, oauth, token)[0]);
		postWebserviceParam.put(FunctionAndParameter.OAUTH, oauth);
		postWebserviceParam.put(FunctionAndParameter.TOKEN, token);

		Object[] params = { FunctionAndParameter.API_URL, "BOTH",
				new HashMap<String, String>(getWebserviceParam),
				new HashMap<String, String>(postWebserviceParam), };
		JSONArrayWebService arrayWebService = new JSONArrayWebService();
		arrayWebService.execute(params);
		arrayWebService.setOnTaskFinish(taskFinish);
	}
	
	/**
	 * SettingObj must be JSON array text whose first element is an object. For example,
	 * "[{"alert":"1"}]" sends one encrypted field alert with value "1". Malformed text throws
	 * JSONException after the GET map is filled but before any task starts.
	 */
	public void updateManagerSetting(String SettingObj, TaskFinish taskFinish) throws Exception{
		getWebserviceParam.clear();
		postWebserviceParam.clear();
		String oauth = CryptLib.SHA256(CryptLib.generateRandomIV(16), 32);
		String token = CryptLib.generateRandomIV(16);
		getWebserviceParam.put(FunctionAndParameter.CATEGORY,
				crypt.encrypt(FunctionAndParameter.CORE, oauth, token)[0]);
		getWebserviceParam.put(FunctionAndParameter.FUNCTION,
				crypt.encrypt(FunctionAndParameter.UPDATE_FLEET_MANAGER_SETTING,
						oauth, token)[0]);
		JSONArray jSetting = new JSONArray(SettingObj);
		JSONObject value = jSetting.getJSONObject(0);
		for (Iterator<String> iterator = value.keys(); iterator.hasNext();) {
			String key = iterator.next();
			System.out.println(key + " - " + value.getString(key));
			postWebserviceParam.put(key,
					crypt.encrypt(value.getString(key), oauth, token)[0]);

		}

		// Added after the loop, so they replace any setting keys of the same name.
		postWebserviceParam.put(FunctionAndParameter.OAUTH, oauth);
		postWebserviceParam.put(FunctionAndParameter.TOKEN, token);
		Object[] params = { FunctionAndParameter.API_URL, "BOTH",
				new HashMap<String, String>(getWebserviceParam),
				new HashMap<String, String>(postWebserviceParam), };
		JSONArrayWebService arrayWebService = new JSONArrayWebService();
		arrayWebService.execute(params);
		arrayWebService.setOnTaskFinish(taskFinish);
	}
	
	/**
	 * Takes no user data. Type and user id come from UserType and the e-mail address from
	 * CardHolder, all read at call time.
	 */
	public void sendDailyTransactionReport(TaskFinish taskFinish) throws Exception{
		getWebserviceParam.clear();
		postWebserviceParam.clear();
		String oauth = CryptLib.SHA256(CryptLib.generateRandomIV(16), 32);
		String token = CryptLib.generateRandomIV(16);

		getWebserviceParam.put(FunctionAndParameter.CATEGORY,
				crypt.encrypt(FunctionAndParameter.PETRON, oauth, token)[0]);
		getWebserviceParam.put(FunctionAndParameter.FUNCTION,
				crypt.encrypt(FunctionAndParameter.SEND_DAILY_TRANSACTION,
						oauth, token)[0]);

		postWebserviceParam.put(FunctionAndParameter.TYPE,
				crypt.encrypt(UserType.getInstance().getUserType(), oauth,
						token)[0]);
		postWebserviceParam.put(FunctionAndParameter.USERID,
				crypt.encrypt(UserType.getInstance().getCardNo(), oauth, token)[0]);
		System.out.println("Email - "+CardHolder.getInstance().getCardHolderInfo(CardHolder.EMAIL));
		postWebserviceParam.put(FunctionAndParameter.EMAIL,
				crypt.encrypt(CardHolder.getInstance().getCardHolderInfo(
						CardHolder.EMAIL), oauth, token)[0]);
		postWebserviceParam.put(FunctionAndParameter.TYPE,
				crypt.encrypt(UserType.getInstance().getUserType(), oauth,
						token)[0]);

		postWebserviceParam.put(FunctionAndParameter.OAUTH, oauth);
		postWebserviceParam.put(FunctionAndParameter.TOKEN, token);
		Object[] params = { FunctionAndParameter.API_URL, "BOTH",
				new HashMap<String, String>(getWebserviceParam),
				new HashMap<String, String>(postWebserviceParam), };
		JSONArrayWebService arrayWebService = new JSONArrayWebService();
		arrayWebService.execute(params);
		arrayWebService.setOnTaskFinish(taskFinish);
	}
	
	/**
	 * password[0] is the old password and password[1] the new one. The account changed is the card
	 * number held by UserType.
	 */
	public void changePassword(TaskFinish taskFinish, String []password) throws Exception{
		getWebserviceParam.clear();
		postWebserviceParam.clear();
		String oauth = CryptLib.SHA256(CryptLib.generateRandomIV(16), 32);
		String token = CryptLib.generateRandomIV(16);

		getWebserviceParam.put(FunctionAndParameter.CATEGORY,
				crypt.encrypt(FunctionAndParameter.CORE, oauth, token)[0]);
		getWebserviceParam.put(FunctionAndParameter.FUNCTION,
				crypt.encrypt(FunctionAndParameter.CHANGE_PASSWORD,
						oauth, token)[0]);

		postWebserviceParam.put(FunctionAndParameter.TYPE,
				crypt.encrypt(UserType.getInstance().getUserType(), oauth,
						token)[0]);
		postWebserviceParam.put(FunctionAndParameter.USERID,
				crypt.encrypt(UserType.getInstance().getCardNo(), oauth, token)[0]);
		postWebserviceParam.put(FunctionAndParameter.OLD_PASSWORD,
				crypt.encrypt(password[0],oauth, token)[0]);
		postWebserviceParam.put(FunctionAndParameter.NEW_PASSWORD,
				crypt.encrypt(password[1],oauth, token)[0]);
		postWebserviceParam.put(FunctionAndParameter.OAUTH, oauth);
		postWebserviceParam.put(FunctionAndParameter.TOKEN, token);
		Object[] params = { FunctionAndParameter.API_URL, "BOTH",
				new HashMap<String, String>(getWebserviceParam),
				new HashMap<String, String>(postWebserviceParam), };
		JSONArrayWebService arrayWebService = new JSONArrayWebService();
		arrayWebService.execute(params);
		arrayWebService.setOnTaskFinish(taskFinish);
	}
}
