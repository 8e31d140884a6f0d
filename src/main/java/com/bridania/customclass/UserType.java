package com.bridania.customclass;

import com.bridania.util.AppPreference;

/**
 * class that identifies the user type of user of petron fleet card 
 * use for checking if fleet manager or card holder	
 * 
 */
public class UserType {
	/**user type of fleet manager is fcm */
	public static final String FCM = "fcm";
	/** user type of card holder is fch */
	public static final String FCH = "fch";
	private static final String   USERTYPE      = "usertype";
	private static final String   CARDNO      = "cardNo";
	/** default value of usertype is false */
	public static final String DEFAULT      = "false";
	private static UserType instance;
	
	/**
	 * The new object is not kept; every value is read from AppPreference, so separate instances
	 * agree.
	 */
	public static UserType getInstance() {
		if (instance == null) {
			return new UserType();
		} else {
			return instance;
		}
	}
	
	public String getUserType(){
		// Returns "false" until a type is set, not FCM or FCH.
		return AppPreference.getString(USERTYPE, DEFAULT);
	}
	
	public void setUsertype(String type){
		AppPreference.putString(USERTYPE, type);
	}
	
	public String getCardNo(){
		return AppPreference.getString(CARDNO, "");
	}
	
	public void setCardNo(String cardNo){
		AppPreference.putString(CARDNO, cardNo);
	}
	
	/**
	 * Restores the values the getters return before anything is set.
	 */
	public void clear(){
		AppPreference.putString(CARDNO,"");
		AppPreference.putString(USERTYPE,DEFAULT);
	}
	
}
