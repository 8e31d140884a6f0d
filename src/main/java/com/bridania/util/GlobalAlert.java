/*
 * Shows error dialogs for server calls and checks JSON array responses for an error marker, all on
 * the Context given at construction. The Object[] overloads and validJsonArray read param[0] as a
 * Boolean show flag and show nothing when it is false. The JSONArray overloads take their text
 * from the ERROR field of element 0. hasKeyError and checkIfResponseIsError inspect only element 0
 * and report false on any JSONException.
 */
package com.bridania.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.bridania.constant.JsonKey;
import com.bridania.petronfleetcard.R;
import com.bridania.webservicetask.JSONArrayWebService;

import java.io.IOException;
import java.net.ConnectException;

import org.json.JSONArray;
import org.json.JSONException;

public class GlobalAlert {

	private Context context;

	private static GlobalAlert instance;
	public static GlobalAlert getGlobalAlert(Context context){
		return instance == null ? new GlobalAlert(context):instance;
	}

	public GlobalAlert(Context context) {
		this.context = context;
	}

	/**
	 * param is {show flag, message}; the title is element 0's ERROR string, so a missing key or an
	 * empty array throws JSONException to the caller.
	 */
	public void showPopUpError(JSONArray jsonArray, Object[] param) throws JSONException{
		if((Boolean)param[0]){
			new AlertDialog.Builder(context)
					.setTitle(jsonArray.getJSONObject(0).getString(JsonKey.ERROR))
					.setMessage((String) param[1])
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					})
					.show();
		}
	}

	/**
	 * param is {show flag, title, message}; a param[0] that is not a Boolean fails the cast with a
	 * ClassCastException.
	 */
	public void showPopUpError(Object[] param) throws JSONException{
		if((Boolean)param[0]){
			new AlertDialog.Builder(context)
					.setTitle((String) param[1])
					.setMessage((String) param[2])
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					})
					.setIcon(R.drawable.error)
					.show();
		}
	}

	/**
	 * Shows unconditionally, with the caller's title and element 0's ERROR string as the message.
	 */
	public void showPopUpError(JSONArray jsonArray, String title) throws JSONException{
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(jsonArray.getJSONObject(0).getString(JsonKey.ERROR))
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.show();
	}

	public void showPopUpError(String message, String title){
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.show();
	}

	public static boolean hasKeyError(JSONArray jsonArray){
		boolean hasKeyError = false;

		try{
			// An empty array or a first element that is not an object throws JSONException, which
			// becomes false.
			if (jsonArray.getJSONObject(0).has(JsonKey.ERROR)){
				hasKeyError = true;
			}else{
				hasKeyError = false;
			}
		} catch (JSONException e) {
			return hasKeyError;
		}

		return hasKeyError;
	}

	public static boolean checkIfResponseIsError(JSONArray jsonArray){
		boolean hasKeyError = false;

		try{
			// RESPONSE is lower-cased and tested with matches(), so JsonKey.ERROR acts as a
			// regular expression that must match the whole value; a missing RESPONSE gives false.
			if ((jsonArray.getJSONObject(0).getString(JsonKey.RESPONSE)).toLowerCase().matches(JsonKey.ERROR)){
				hasKeyError = true;
			}else{
				hasKeyError = false;
			}
		} catch (JSONException e) {
			return hasKeyError;
		}

		return hasKeyError;
	}

	public boolean validJsonArray(Object result, Object[] param) throws JSONException {
		boolean isValid = false;

		// If objectToJsonArray returns null or anything other than a JSONArray, instanceof fails,
		// and the dialog below shows when param[0] is true.
		if ( JSONArrayWebService.objectToJsonArray(result) instanceof JSONArray) {
			isValid = true;
		}else{
			if((Boolean)param[0]){
				new AlertDialog.Builder(context)
						.setTitle((String) param[1])
						.setMessage("There's an error with the server response")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						})
						.show();
			}
		}
		return isValid;
	}

	public void alertError(Exception error, String title){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// ConnectException is a subclass of IOException, so it takes this first branch.
		if(error instanceof IOException){
			builder.setTitle(title) .setMessage("Unable to Connect to Server").setIcon(R.drawable.error);
		}else if(error instanceof JSONException){
			builder.setTitle(title).setMessage("There's an error with the server response").setIcon(R.drawable.error);
		}else if(error instanceof ConnectException){
			builder.setTitle(title).setMessage("Unable to Connect to Server").setIcon(R.drawable.error);
		}else{
			builder.setTitle(title).setMessage(error.getMessage()).setIcon(R.drawable.error);
		}

		// No button is set here; the builder's default cancelable state lets the back key close
		// the dialog.
		builder.show();
	}
}
