/*
 * javascript: URLs that call callback functions in the loaded page; templates with %s are
 * completed by String.format before use.
 */
package com.bridania.constant;

public class JavaScriptFunction {
	public static final String REGISTRATION_CALLBACK = "javascript:registrationCallback()";
	public static final String CHANGE_CALLBACK = "javascript:changePassCallback()";
	/**
	 * The quoted %s passes its value as a script string.
	 */
	public static final String VALIDATION_CALLBACK = "javascript:validationCallback('%s')";
	public static final String LOGIN_CALLBACK = "javascript:loginCallback('%s')";
	public static final String RESET_PASSWORD_CALLBACK = "javascript:resetPasswordCallback()"; 
	/**
	 * An unquoted %s inserts a raw script literal, such as a JSON object.
	 */
	public static final String FCM_LOGIN_CALLBACK ="javascript:loginFcmCallback(%s)";
	public static final String FCH_LOGIN_CALLBACK ="javascript:loginFchCallback()";
	public static final String GETTRANSACTIONCALLBACK ="javascript:getTransCallback(%s)";
	public static final String MANAGERSETTINGCALLVBACK ="javascript:getManagerSettingsCallback(%s)";
	
}
