package com.bridania.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * This class contains dialog helpers that are shared between two or more classes.
 * 
 */
public class DialogSnippet {
	public Dialog progressDialog;
	public Dialog mDialog;
	private AlertDialog.Builder builder;
	/**
	 * Must be called before showProgressDialog or dismissProgressDialog. The dialog is not
	 * cancelable, so only dismissProgressDialog closes it.
	 */
	public void setProgressDialog(Context mContext) {
		progressDialog = new Dialog(mContext);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent background leaves only the spinner visible.
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progressDialog.setContentView(new ProgressBar(mContext));
		progressDialog.setCancelable(false);
	}

	public void showProgressDialog() {
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		progressDialog.dismiss();
	}

	/**
	 * mDialog is assigned by callers, not here, and must be set before showDialog or
	 * dismissDialog.
	 */
	public void showDialog() {
		mDialog.show();
	}

	public void dismissDialog() {
		mDialog.dismiss();
	}

	/**
	 * Creates a non-cancelable dialog with the given title; it is not shown here.
	 * @param msg which the title that you want
	 * @param context which the context of dialog
	 */
	public static AlertDialog setDialog(String msg, Context context) {
		AlertDialog loadingDialog = new AlertDialog.Builder(context).create();
		loadingDialog.setTitle(msg);
		loadingDialog.setCancelable(false);
		loadingDialog.getWindow().getAttributes();
		return loadingDialog;
	}
}
