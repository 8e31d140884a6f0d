/*
 * Follows the same flow as the array task, but parses the response as a JSON object and passes
 * only URL, method type and one parameter map to the request helper.
 */
package com.bridania.webservicetask;

import android.os.AsyncTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

 public class JSONObjectWebService extends AsyncTask<Object, Void, AsyncTaskResult<JSONObject>> {

	 private TaskFinish taskFinish;
	 
	
	 
	 public void setOnTaskFinish(TaskFinish f){
		 taskFinish = f; 
	 }
	
	 /**
	  * A JSONObject is returned as is; any other object fails the cast and is reparsed from its
	  * toString, which throws JSONException if that text is not a JSON object.
	  */
	 public static JSONObject objectToJsonObject(Object o) throws JSONException {
		 JSONObject jObj = null;
		 try {
			jObj = (JSONObject)o;
		} catch (Throwable e) {
			jObj =  new JSONObject(o.toString());
		} 
		return jObj;
	 }
	 
	 private JSONObject getJSONObject(String str) throws JSONException {
		 JSONObject jObj = null;
		 // A null or empty body yields a null result, which is still reported as success.
		 if(str != null && !str.isEmpty()) {
			 jObj = new JSONObject(str);
		 }
		 return jObj;
	 }
	
     @Override
     protected AsyncTaskResult<JSONObject> doInBackground(Object...params) {
         	try{
         		String str=WebseriveTaskUtil.httpRequest((String) params[0],
         				(String) params[1], (HashMap<String, String>) params[2]);
         		JSONObject jObj = getJSONObject(str);
         		return new AsyncTaskResult<JSONObject>(jObj);
         	}catch(Exception e){
         		return new AsyncTaskResult<JSONObject>(e);
         	}
     }
 
    // When all async task done
    @Override
    protected void onPostExecute(AsyncTaskResult<JSONObject> result) {
    	if(result.getError() != null){
    		result.getError().printStackTrace();
    		taskFinish.OnTasKError(result.getError());
    	}
    	else{
    		// Unlike the array task, a cancelled task notifies no callback.
    		if(!isCancelled()){
    			JSONObject json = result.getResult();
    			taskFinish.OnTaskFihishedEvent(json);
    		}
    	}
    }
 }
