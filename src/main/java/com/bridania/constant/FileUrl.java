/*
 * Locations of the HTML pages the app loads. These are bundled asset paths, a folder on the
 * device, bare page names, and query-string templates whose %s slots String.format fills with
 * coordinates, IDs or login details.
 */
package com.bridania.constant;

public class FileUrl {
	public static final String PACKAGENAME = Constant.PACKAGE_NAME;
	public static final String PROJECTNAME = Constant.PROJECT_NAME;
	public static final String ASSETS = "file:///android_asset/defaultpage/";
	/**
	 * Absolute path, e.g. /data/data/com.bridania.petronfleetcard/app_PetronFleetCard/json/;
	 * URLHELP sits under it, while URLINDEX loads from bundled assets.
	 */
	public static final String DATAFILE = "/data/data/" + PACKAGENAME
			+ "/app_" + PROJECTNAME + "/json/";
	public static final String URLINDEX = ASSETS + "index.html";
	public static final String URLHELP = DATAFILE + "help.html";
	/**
	 * Bare file names with no base path, so a folder such as ASSETS must be prefixed before
	 * loading.
	 */
	public static final String URLLIST = "menulist.html";
	public static final String URLNEWS = "newslist.html";
	public static final String URLABOUT = "about.html";
	public static final String URLCONTACT = "contact.html";
	public static final String URLLOYALTY = "loyalty.html";
	public static final String URLLOCATION = "location.html";
	public static final String URLSOCIAL = "socials.html";

	/**
	 * For example, lat 14.5, long 121.0 and the extra "a=1" format to
	 * location-detail.html?lat=14.5&long=121.0&a=1.
	 */
	public static String URLLOCATIONDETAIL = "location-detail.html?lat=%s&long=%s&%s";
	public static String URLLOCATIONOFFLINE = "location-detail-offline.html?lat=%s&long=%s&%s";
	public static String URLLOYALTYDETATAIL = "loyalty-detail.html?lat=%s&long=%s&id=%s&stamp=%s";
	public static String URLCONGRATULATION = "congratulations.html?lat=%s&long=%s&id=%s&flag=%s";

	public static String URLLOGIN_VALID = "login.html?type=facebook&id=%s&email=%s&name=%s";
	/**
	 * Unlike the templates above, this one already carries the asset prefix, so its formatted
	 * result is a complete URL.
	 */
	public static String URLLOGIN = ASSETS + "login.html?%s";
	
	/**
	 * Lowercase status words, distinct from DisplayMessage's capitalized ERROR and SUCCESS.
	 */
	public static final String ERROR = "error";
	public static final String SUCCESS = "success";
	
	
}
