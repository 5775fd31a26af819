/*
 * Starts update tasks through one shared static UpdateAsync reference, and skips a new request
 * while the previous task is still running.
 */
package com.brararex.whats.pic.funny.sync;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public class UpddateHandler {

	public static interface IDataReciver {
		public void onDataReceivedComplete(boolean toUpdate);

		public boolean onDataReceived(JSONObject res);
	}

	private static UpdateAsync _instance;

	public static void checkUpdate(Context context, IDataReciver dataReceiver) {

		// A running task makes the call return without starting anything, so the new receiver is
		// never notified; a pending one is cancelled and replaced.
		if (_instance != null
				&& _instance.getStatus() != AsyncTask.Status.FINISHED) {
			if (_instance.getStatus() == AsyncTask.Status.RUNNING) {
				return;
			} else {
				_instance.cancel(true);
			}
		}

		_instance = new UpdateAsync(context, dataReceiver);
		_instance.execute();
	}

	/**
	 * Same rule as above, with the file type passed through to the task.
	 */
	public static void checkUpdate(Context context, IDataReciver dataReceiver,
			UpdateAsync.FILETYPE file) {

		if (_instance != null
				&& _instance.getStatus() != AsyncTask.Status.FINISHED) {
			if (_instance.getStatus() == AsyncTask.Status.RUNNING) {
				return;
			} else {
				_instance.cancel(true);
			}
		}

		_instance = new UpdateAsync(context, dataReceiver, file);
		_instance.execute();
	}
}
