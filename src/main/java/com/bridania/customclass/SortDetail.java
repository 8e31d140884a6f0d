/*
 * Orders JSON records by comparing their TxnDate strings as text; a missing TxnDate makes the pair
 * compare as equal.
 */
package com.bridania.customclass;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class SortDetail implements Comparator<JSONObject>{
	@Override
	public int compare(JSONObject lhs, JSONObject rhs) {
		int ret = 0;
		try {
			ret = lhs.getString("TxnDate").compareTo(rhs.getString("TxnDate"));
		} catch (JSONException e) {
		}

		return ret;
	}

}
