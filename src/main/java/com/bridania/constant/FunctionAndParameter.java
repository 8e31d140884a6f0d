/*
 * Names used to build server requests: the API endpoint, the keys for category, function and JSON
 * payload, the function names the server is asked to run, and the parameter keys sent with them.
 * All are plain strings in non-final static fields, so code can reassign them at runtime.
 */
package com.bridania.constant;

public class FunctionAndParameter {
	public static String CATEGORY = "category";
	public static String FUNCTION = "function";
	public static String JSON = "json";
	/**
	 * Joined once at load from Constant.HOST_SERVER, giving that host followed by api.php;
	 * changing HOST_SERVER afterwards leaves it as it was.
	 */
	public static String API_URL = Constant.HOST_SERVER + "api.php";

	/**
	 * Function names for tablet checks, campaign listing, tablet assignment, data completion and
	 * fetching.
	 */
	public static String CHECK_TABLET = "check_tablet";
	public static String CAMPAIGN_LIST = "campaign_list";
	public static String ASSIGN_TABLET = "assign_tablet";
	public static String COMPLETE_DATA = "complete_data";
	public static String FETCH = "fetch";

	public static String CHECK_USER_QR = "check_user_qr";

	/**
	 * Account-level functions covering card registration, login, tokens, manager settings, daily
	 * transactions and password changes, all in snake_case.
	 */
	public static String CARD_REGISTRATION = "card_registration";
	public static String APP_LOGIN = "app_login";
	public static String TOKENIZER = "tokenizer";
	public static String APP_REGISTRAION = "app_registration";
	public static String GETFLEETMANAGERSETTINGS = "fleet_manager_settings";
	public static String UPDATE_FLEET_MANAGER_SETTING = "update_fleet_manager_settings";
	public static String SEND_DAILY_TRANSACTION = "send_daily_transaction";
	public static String CHANGE_PASSWORD = "change_password";
	public static String DAILY_TRANSACTION = "view_daily_transaction";

	/**
	 * These four use CamelCase, unlike the snake_case names above, so keep their exact case when
	 * sending them.
	 */
	public static String VALIDATEFLEETCARDNO = "ValidateFleetCardNo";
	public static String VALIDATEFLEETMANAGER = "ValidateFleetManager";
	public static String GETCARDHOLDERTRANSACTIONDETAILS = "GetCardHolderTransactionDetails";
	public static String GETFLEETACCOUNTTRANSACTIONDETAILS = "GetFleetAccountTransactionDetails";

	/**
	 * Parameter keys. MEMBER_ID has the same value as Constant.PREF_MEMBER and
	 * CardHolder.MEMBER_ID, and CARDNO has the same value as the key UserType uses for the card
	 * number.
	 */
	public static String TABLET = "tablet";
	public static String CORE = "core";
	public static String TABLE = "table";
	public static String PETRON = "petron";
	public static String DEVICE_ID = "deviceID";
	public static String VERSION = "version";
	public static String LOCID = "locID";
	public static String LOYALTY_TABLE = "loyaltytable";
	public static String SKU_TABLE = "skutable";
	public static String MEMBER_ID = "memberID";
	public static String QR_CODE = "qrCode";
	public static String EMAIL = "email";
	public static String PASSWORD = "password";
	public static String PLATFORM = "platform";
	public static String GCMID = "gcmID";
	public static String CARDNO = "cardNo";
	public static String USERID = "userID";
	public static String ACCTNO = "acctNo";
	public static String TYPE = "type";
	public static String OLD_PASSWORD = "old_password";
	public static String NEW_PASSWORD = "new_password";
	public static String OAUTH = "oauth";
	public static String TOKEN = "token";

}
