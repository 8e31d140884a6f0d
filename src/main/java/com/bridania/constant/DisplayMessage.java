/*
 * User-facing message strings: titles and texts for request, connection and parsing failures, for
 * card validation, registration, login and password outcomes, and for explaining permission
 * requests. All are final and fixed at compile time.
 */
package com.bridania.constant;

public class DisplayMessage {
	/**
	 * These generic titles are capitalized, unlike FileUrl.ERROR and FileUrl.SUCCESS, so compare a
	 * value against the constant from the matching class.
	 */
	public static final String ERROR = "Error";
	public static final String SUCCESS = "Success";
	public static final String REPORT_SENT = "Please Check Your Email to See the Report";
	public static final String MANAGER_SETTING_UPDATE = "Settings  Update";
	public static final String SETTING_SUCCESFULLY_UPDATED = "Your Setting Successfully Updated";
	public static final String ERROR_GETTING_TRANSACTION_DETAILS = "There's an Error in Fetching your Transaction Details  ";

	/**
	 * Failure texts for the request path; INVALID_JSON_FORMAT is worded for a response that
	 * arrived but could not be read.
	 */
	public static final String FAILED_HTTP_REQUEST = "Failed Http Request";
	public static final String FAILED_TO_PARSE = "Unable to Parse Data";
	public static final String FAILED_TO_CONNECT = "Unable to Connect to Server";
	public static final String INVALID_JSON_FORMAT = "There's an error with the server response";
	
	public static final String ERROR_VALIDATING_CARDNUMBER = "Error Validating Card Number";
	public static final String ERROR_VALIDATING = "Error Validating Card";
	public static final String REGISTRATION_ERROR = "Registration Error";
	public static final String CHANGINGPASS_ERROR = "Changing Password Error";
	public static final String ERROR_LOGGING = "Error Logging";
	public static final String REGISTRATION_COMPLETED = "Registration Completed";
	
	/**
	 * Two wordings for lost connectivity: one reads as a message body, the other as a title.
	 */
	public static final String INTERNET_CONNECTION_PROBLEM = "No internet connection";
	public static final String CONNECTION_ERROR_TITLE = "There's no Internet Connection";
	
	public static final String TITLE_PERMISSION = "Help us make this app run better";
	/**
	 * Contains one %s, which String.format fills with the permission names, for example "location
	 * and call".
	 */
	public static final String LOCATION_CALL_PERMISSION = "Certain features of this app would really run better if you gave us some access to your device’s functions. It would really help if you allowed the %s  permissions by enabling it in the app settings!";
	/**
	 * Complete storage explanation with no placeholder, so it is shown as written.
	 */
	public static final String STORAGE = "We need permission to use your device’s Storage for you to use this app. If you want to earn points, you need to allow this app to use your device’s storage by enabling it in the app settings.";
}
