/*
 * Stores card holder details in app preferences. setCardHolderInfo writes every key of a JSON
 * object as a string preference, and getCardHolderInfo reads one back, defaulting to an empty
 * string.
 */
package com.bridania.customclass;

import com.bridania.util.AppPreference;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CardHolder {
	private static CardHolder instance;
	public static String MEMBER_ID = "memberID";
	public static String QRAPP = "qrApp";
	public static String MEMBERNAME = "memberName";
	public static String EMAIL = "email";
	
	/**
	 * clear blanks only these four keys; other keys written by setCardHolderInfo keep their
	 * values.
	 */
	public String[] membersKey = {MEMBER_ID,QRAPP,MEMBERNAME,EMAIL};
	
	public static CardHolder getInstance(){
		if(instance == null){
			return new CardHolder();
		}
		else{
			return instance;
		}	
	}
	
	public void setCardHolderInfo(JSONObject keys) throws JSONException{
		Iterator iter = keys.keys();
		while(iter.hasNext()){
		    String ikey = (String)iter.next();
		    System.out.println(ikey+" = "+keys.get(ikey));
		    // Overwrites any value already stored under the same key.
		    AppPreference.putString(ikey, keys.getString(ikey));
		    keys.getString(ikey);
		}
	}
	
	public String getCardHolderInfo(String keyArg){
		return AppPreference.getString(keyArg, "");
	}
	
	public void clear(){
		for(String key : membersKey){
			AppPreference.putString(key, "");
		}
		
	}
	
}
