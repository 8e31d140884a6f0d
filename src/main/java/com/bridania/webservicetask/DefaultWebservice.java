package com.bridania.webservicetask;

import android.util.Log;

import com.bridania.constant.FunctionAndParameter;
import com.bridania.util.CryptLib;

import java.util.HashMap;

public class DefaultWebservice {

	static DefaultWebservice instance;

	private HashMap<String, String> getWebserviceParam = new HashMap<String, String>();
	private HashMap<String, String> postWebserviceParam = new HashMap<String, String>();

	private CryptLib crypt;

	private HashMap<String, String> fbLoginParams = new HashMap<String, String>();

	public DefaultWebservice() {
		fbLoginParams = new HashMap<String, String>();
		fbLoginParams.put("gender", "gender");
		fbLoginParams.put("first_name", "fname");
		fbLoginParams.put("middle_name", "mname");
		fbLoginParams.put("last_name", "lname");
		fbLoginParams.put("serverName", "serverName");
		fbLoginParams.put("purchaseDate", "purchaseDate");

		try {
			crypt = new CryptLib();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static DefaultWebservice getInstance() {
		if (instance == null) {
			instance = new DefaultWebservice();
			return instance;
		}
		return instance;
	}

	private void clearWebParam() {
		getWebserviceParam.clear();
		postWebserviceParam.clear();
	}
	
	
	
	
		/*
		 * Purpose : this function is for handle password at the time of reset request  
		 * 
		 */
		public void resetPassword(String email, TaskFinish t) throws Exception {
			//1. clear existing webparam 
			clearWebParam();
			Log.v("EMAIL", "Email : "+email);
			//2.Generate Encryption Key in SHA-256 Format
			String key = CryptLib.generateRandomIV(16);
			key = CryptLib.SHA256(key, 32); //256 bit key
			
			//3.Generate Initialization vector with random key
			String iv = CryptLib.generateRandomIV(16);
			
			//4.encode native parameters for web service
			//4.1 Encrypt category and webfunction 
			getWebserviceParam.put(FunctionAndParameter.CATEGORY, crypt.encrypt(
					FunctionAndParameter.CORE, key, iv)[0]);
			
			getWebserviceParam.put(FunctionAndParameter.FUNCTION, crypt.encrypt(
					"reset_password", key, iv)[0]);
			
			postWebserviceParam.put(FunctionAndParameter.EMAIL, crypt.encrypt(email, key, iv)[0]);
			postWebserviceParam.put(FunctionAndParameter.OAUTH, key);
			postWebserviceParam.put(FunctionAndParameter.TOKEN, iv);
			

			/**
			 * 5.1 Call to WebService with following parameters
			 * FunctionAndParameter.API_URL : Base URL of web service
			 * "BOTH" : constant string which defined method type of http[POST method or GET method]
			 * getWebserviceParam : GET parameters for webservice
			 * postWebserviceParam : POST parameter for webservice
			 */
			JSONArrayWebService service = new JSONArrayWebService();
			Object[] params = {FunctionAndParameter.API_URL,
					"BOTH", new HashMap<String, String>(getWebserviceParam),
					new HashMap<String, String>(postWebserviceParam) };
			service.execute(params);
			
			/**
			 * 6.1 set listener for webservice
			 */
			service.setOnTaskFinish(t);
		}
	

}
