/*
 * Shared app-wide settings: package and project names, server base URLs, preference keys and the
 * table names to sync. Several values are built from other fields by concatenation when the class
 * initializes. Their results therefore depend on field order and on the values present at load
 * time.
 */
package com.bridania.constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Constant {
	public static String PACKAGE_NAME = "com.bridania.petronfleetcard";
	public static String APP_NAME = "Petron";
	public static String PROJECT_NAME = "PetronFleetCard";
	public static String BRIDANIA = "https://server.example/";
	public static String TESTSERVER = "http://203.0.113.10/";
	public static String SECURESOCKET = "https://secure.example/";

	public static String DEMO_FOLDER = "demo";
	public static String JSONPATH = "";
	public static String ROOT_FOLDER = "api/petron";
	/**
	 * Copies BRIDANIA's value at load, so reassigning BRIDANIA later changes neither this field
	 * nor URL_API.
	 */
	public static String HOST_SERVER = BRIDANIA;
	public static String SO_NUMBER = "SO_NUMBER_PLACEHOLDER";
	/**
	 * Built once at load; it reads
	 * data/data/com.bridania.petronfleetcard/app_PetronFleetCard/defaultpage, with no leading
	 * slash.
	 */
	public static String ITERNAL_FOLDER = "data/data/" + PACKAGE_NAME + "/app_"
			+ PROJECT_NAME + "/defaultpage";

	public static String SETTINGS = "settings";
	public static String PREF_MEMBER = "memberID";
	public static String PREF_FIRSTUSE = "firstopen";
	public static String PREF_VERSION = "version";
	public static String PREF_CLEAR = "cache";
	/**
	 * Starts as null because it has no initializer.
	 */
	public static String FUNC_JSON;
	/**
	 * Concatenated once at load from HOST_SERVER, so later changes to HOST_SERVER leave this URL
	 * as it was.
	 */
	public static String URL_API = HOST_SERVER + "havaianas/api.php?category=services";

	/**
	 * The anonymous subclass fills the list in its initializer block, and the unmodifiable view
	 * makes any add or remove on ITEMTOSYNC throw UnsupportedOperationException.
	 */
	public static final List<String> ITEMTOSYNC = Collections
			.unmodifiableList(new ArrayList<String>() {
				{
					add("producttable");
					add("loctable");
					add("posttable");
					add("settings");
					add("presstable");
					add("stafftable");
					add("promotable");
				}
			});

}
