/*
 * Runs an HTTP request off the main thread and hands the response body, parsed as a JSON array, to
 * a TaskFinish listener. doInBackground wraps either the parsed array or any thrown exception in
 * an AsyncTaskResult, and onPostExecute routes that result to the error, cancel or finish
 * callback.
 */
package com.bridania.webservicetask;

import android.os.AsyncTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayWebService extends AsyncTask<Object, Void, AsyncTaskResult<JSONArray>> {
	
	
	private TaskFinish taskFinish;
	
	public void setOnTaskFinish(TaskFinish finish){
		taskFinish = finish;
	}
	@Override
	protected AsyncTaskResult<JSONArray> doInBackground(Object... params) {
			try {
				String str;
				// Params are URL, method type and GET map; only when the method type is the "BOTH"
				// literal (compared by reference) is a POST map read from index 3.
				if(params[1] == "BOTH"){
					str = WebseriveTaskUtil.httpRequest((String)params[0],(String)params[1],
							(HashMap<String, String>)params[2],(HashMap<String, String>)params[3]);
				} else {
					str = WebseriveTaskUtil.httpRequest((String)params[0],(String)params[1],
							(HashMap<String, String>)params[2]);
				}
				JSONArray jArr = getJSONarray(str);
				return new AsyncTaskResult<JSONArray>(jArr);
			} catch (Exception e) {
				return new AsyncTaskResult<JSONArray>(e);
			}
	}
	
	@Override
	protected void onPostExecute(AsyncTaskResult<JSONArray> result) {
		
		// The listener must be set before the task completes; an error is reported before the
		// cancel check.
		if(result.getError() != null){
			result.getError().printStackTrace();
			taskFinish.OnTasKError(result.getError());
		}else{
			if(isCancelled()){
				taskFinish.OnTaskCancel();
			}else{
				JSONArray json = result.getResult();
				taskFinish.OnTaskFihishedEvent(json);
			}
		}
	}

	public static JSONArray objectToJsonArray(Object o )throws JSONException{
		JSONArray jArr;
		try {
			jArr = (JSONArray)o;
		} catch (Throwable error) {
			jArr = new JSONArray(o.toString());
		}
		return jArr;
	}
	
	private JSONArray getJSONarray(String str) throws JSONException{
		if(str != null && !str.isEmpty()){
			return new JSONArray(str);
		}else{
			return null;
		}
	}
}
