/*
 * Key names looked up in server JSON responses, such as error, response, data, result and message.
 */
package com.bridania.constant;

public class JsonKey {
	public static String ERROR = "error";
	public static String RETURN = "return";
	public static String RESPONSE = "response";
	public static String DATA = "data";
	public static String DESCRIPTION = "description";
	public static String RESULT = "result";
	public static String AVAILABLE = "available";
	public static String EXSITING = "existing";
	public static String SUCCESS = "success";
	public static String MESSAGE = "message";
}
