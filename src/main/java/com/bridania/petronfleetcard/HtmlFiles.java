/*
 * Holds one lazily created, shared map from short page keys such as "post" to table names.
 * getHtmlFiles returns that live map, so any change a caller makes is seen by every user of the
 * instance.
 */
package com.bridania.petronfleetcard;

import java.util.HashMap;
import java.util.Map;

public class HtmlFiles {
	private static HtmlFiles instance = null;
	private Map<String,String> htmlFile = new HashMap<String,String>();
	public HtmlFiles(){
		htmlFile.put("post", "posttable");
		htmlFile.put("gallery", "gallerytable");
		htmlFile.put("loc", "loctable");
		htmlFile.put("social", "socialtable");
		htmlFile.put("settings", "settings");
		
	}
	public Map<String, String> getHtmlFiles() {
		return htmlFile;
	}
	/**
	 * Synchronized, so concurrent first calls still create one instance.
	 */
	public static synchronized HtmlFiles getInstance() {
		if (instance == null) {
			instance = new HtmlFiles();
		}
		return instance;
	}
}
