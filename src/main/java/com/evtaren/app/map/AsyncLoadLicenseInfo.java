/*
 * Shows a non-cancelable progress dialog, reads the license text asset on a background thread into
 * a dialog builder, then on the main thread builds and shows the license dialog. The progress
 * dialog is dismissed from the license dialog's show listener.
 */
package com.evtaren.app.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.evtaren.app.commons.AssetsHelper;

public class AsyncLoadLicenseInfo extends AsyncTask<Void, Void, AlertDialog.Builder> {

	public Context context;

	public ProgressDialog progressDialog;


	public AsyncLoadLicenseInfo(Context context) {
		this.context = context;
	}

	@Override
	public void onPreExecute() {
		progressDialog = new ProgressDialog(context);

		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public AlertDialog.Builder doInBackground(Void... aVoid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// On a read error the builder is returned with no title, message or button, and
		// onPostExecute still shows it.
		try {
			String message = AssetsHelper.assetToString(context, "googleOpenSoftwareLicenseInfo.txt");

			builder.setTitle("About - License Info")
					.setCancelable(false)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, null);
		} catch (Throwable t) {
			Log.e("aync load license", "error", t);
		}

		return builder;
	}


	@Override
	public void onPostExecute(AlertDialog.Builder builder) {
		AlertDialog d =  builder.create();
		// The progress dialog is dismissed only once the license dialog is on screen, so one
		// replaces the other without a gap.
		d.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		});
		d.show();
	}

}
