/*
 * URI scheme prefixes for starting phone calls and composing email.
 */
package com.bridania.constant;

public class ProtocolConstant {
	public static String TEL = "tel://";
	public static String MAIL = "mailto:";
}
