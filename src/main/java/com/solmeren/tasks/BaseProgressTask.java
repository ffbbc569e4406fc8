/*
 * Base for the AsyncTask subclasses here. It can show an indeterminate ProgressDialog before work
 * starts. Afterwards it turns the JSONObject from a subclass's doInBackground into a ValueHolder
 * tagged with taskId and hands it to the TaskCallback: a null result is reported with false and
 * any other with true. Call setShowProgress before execute, because both onPreExecute and
 * deliverResult read showLoading.
 */
package com.solmeren.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.solmeren.callback.TaskCallback;
import com.solmeren.values.ValueHolder;

import org.json.JSONObject;

public abstract class BaseProgressTask extends AsyncTask implements
		DialogInterface.OnCancelListener {

	protected TaskCallback listener;
	protected Context context;
	protected ProgressDialog loadingProgress;

	public String loadingMessage = "Please wait...";

	public String errorMessage = "";
	public String responseType = "JSON";
	@SuppressWarnings("unused")
	private boolean retry = true;
	protected int taskId;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	boolean showLoading = true;

	/**
	 * Dismisses the dialog before reporting; anything the listener throws is printed, not
	 * rethrown.
	 */
	protected void deliverResult(JSONObject result) {
		if (showLoading && loadingProgress != null) {
			try {
				this.loadingProgress.dismiss();
			} catch (Exception ex) {
			}

		}
		try {
			if (listener != null) {
				if (result != null)
					listener.onTaskResult(new ValueHolder(result, true, taskId));
				else
					listener.onTaskResult(new ValueHolder(null, false, taskId));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void setShowProgress(boolean show) {
		this.showLoading = show;
	}

	/**
	 * Dropping the listener after cancelling means no result reaches it.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		this.cancel(true);
		listener = null;
	}

	/**
	 * A subclass result other than a JSONObject or null fails this cast.
	 */
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((JSONObject) result);
	}

	@Override
	protected void onPreExecute() {
		if (showLoading && context != null) {
			try {
				loadingProgress = ProgressDialog.show(context, "",
						loadingMessage, true);
			} catch (Exception ex) {
			}

		}
	}

	boolean keepDialog = false;

}
