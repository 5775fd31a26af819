/*
 * Background task that picks which files to update, fetches or reads them, and hands the JSON to
 * an UpddateHandler.IDataReciver. With type NONE, doInBackground first compares stored and
 * downloaded config versions to choose DATA, ALL or nothing. syncUpdateFile calls the receiver
 * from the background thread, while promotion JSON waits in jsonPromo for onPostExecute. The
 * "categoryUpdate" preferences hold the first-install flag, the per-category new counts and
 * catAddedCount.
 */
package com.brararex.whats.pic.funny.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.brararex.whats.pic.funny.dbhelper.BDHelper;
import com.brararex.whats.pic.funny.utils.UnUsed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONObject;

public class UpdateAsync extends AsyncTask<Void, Void, Boolean> {

	private static final String BASE_LINK = "http://media-host.example/";

	private static final String config = BASE_LINK + "meta";
	private static final String link = BASE_LINK + "imagesdata";
	private final UpddateHandler.IDataReciver dataReceiver;
	private final Context context;

	/**
	 * CONFIG has no branch in doInBackground, so it yields false.
	 */
	public enum FILETYPE {
		NONE, CONFIG, DATA, PROMOTION, ALL
	}

	/**
	 * Starts non-null but is replaced by loadPromoUpdate's result, which is null when the asset
	 * cannot be read.
	 */
	private JSONObject jsonPromo = new JSONObject();
	private FILETYPE type;

	public UpdateAsync(Context context, UpddateHandler.IDataReciver dataReceiver) {
		this.context = context;
		this.dataReceiver = dataReceiver;
		this.type = FILETYPE.NONE;
	}

	public UpdateAsync(Context context, UpddateHandler.IDataReciver dataReceiver,
			FILETYPE type) {
		this.context = context;
		this.dataReceiver = dataReceiver;
		this.type = type;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		FILETYPE fileType = type;
		// The timestamp is written and catAddedCount reset whatever the check returns, even when
		// nothing is to be synced.
		if (type == FILETYPE.NONE) {
			FILETYPE version = checkConfigUpdate();
			context.getSharedPreferences("categoryUpdate", Context.MODE_PRIVATE)
					.edit().putLong("check", System.currentTimeMillis())
					.putInt("catAddedCount", 0).commit();
			if (version == FILETYPE.NONE) {
				return false;
			}
			fileType = version;
		}

		if (fileType == FILETYPE.ALL) {

			loadPromoUpdate();

			return syncUpdateFile();

		} else if (fileType == FILETYPE.DATA) {

			return syncUpdateFile();

		} else if (fileType == FILETYPE.PROMOTION) {

			return loadPromoUpdate();

		}

		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Tests the constructor's type, not the resolved one, so a NONE task that resolved to ALL
		// still reports through onDataReceivedComplete with the sync result.
		if (jsonPromo != null && type == FILETYPE.PROMOTION) {
			dataReceiver.onDataReceived(jsonPromo);
		} else {
			dataReceiver.onDataReceivedComplete(result);
		}
	}

	/**
	 * Compares the stored config versions with the freshly downloaded ones
	 * and tells which files need to be synced.
	 */
	private FILETYPE checkConfigUpdate() {

		try {

			JSONObject job = UnUsed.readFile(context, "config");
			// With no stored config, being offline returns DATA so syncUpdateFile can fall back to
			// the bundled asset; a failed download returns NONE; otherwise everything is fetched.
			if (job == null) {

				if (!UnUsed.isOnline(context)) {

					return FILETYPE.DATA;

				} else if (!UnUsed
						.downloadFile(context, "config", config)) {

					return FILETYPE.NONE;

				}

				return FILETYPE.ALL;

			} else {

				int dataVersion = job.optInt("data");
				int promo = job.optInt("promo");

				if (!UnUsed.downloadFile(context, "config", config)) {
					return FILETYPE.NONE;
				}

				job = UnUsed.readFile(context, "config");

				if (job == null) {
					return FILETYPE.NONE;
				} else {

					int newDataVersion = job.optInt("data");
					int newPromo = job.optInt("promo");

					// Example: stored data 3 and promo 2 against new 4 and 3 gives ALL; new 4 and
					// 2 gives DATA; new 3 and 3 gives ALL only when the database holds no media,
					// else NONE.
					if (dataVersion < newDataVersion && promo < newPromo) {

						return FILETYPE.ALL;

					} else {

						BDHelper db = new BDHelper(context);
						int mediaCount = db.getMediaCount();

						if (promo < newPromo && mediaCount == 0) {

							return FILETYPE.ALL;

						} else if (mediaCount == 0
								|| dataVersion < newDataVersion) {

							return FILETYPE.DATA;

						}
					}

					return FILETYPE.NONE;
				}
			}
		} catch (Exception e) {

		}

		return FILETYPE.NONE;

	}

	private boolean loadPromoUpdate() {
		try {
			jsonPromo = readFile("promos.bin");
			// A null result leaves jsonPromo null, which routes onPostExecute to
			// onDataReceivedComplete.
			if (jsonPromo != null) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Reads an encoded asset file and decodes it into JSON.
	 */
	private JSONObject readFile(String fileName) {
		try {
			InputStream myInput = context.getAssets().open(fileName,
					AssetManager.ACCESS_UNKNOWN);
			BufferedReader myReader = new BufferedReader(
					new InputStreamReader(myInput));
			StringBuilder data = new StringBuilder();
			String aDataRow = "";
			while (((aDataRow = myReader.readLine()) != null)) {
				// Each line gets a trailing newline, the last one included, before the whole text
				// goes to UnUsed.get and is parsed as JSON.
				data.append(aDataRow + "\n");
			}
			myReader.close();

			String plainText = UnUsed.get(data.toString());
			return new JSONObject(plainText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private boolean syncUpdateFile() {
		try {

			SharedPreferences mPreferences = context.getSharedPreferences(
					"categoryUpdate", Context.MODE_PRIVATE);
			// Stays true until a receiver accepts a full data set.
			boolean firstInstall = mPreferences.getBoolean("myapp", true);

			String update = mPreferences.getString("newCat", "{}");
			JSONObject json = new JSONObject(update);

			// When the download fails, the bundled asset is used only if the device is offline and
			// the database is empty; the method returns false either way.
			if (!UnUsed.downloadFile(context, "imagesdata", link)) {

				BDHelper db = new BDHelper(context);
				int count = db.getMediaCount();

				if (!UnUsed.isOnline(context) && count == 0) {
					
					JSONObject job = readFile("imagesdata.bin");
					// Called on the background thread; its return decides whether the
					// first-install flag is cleared.
					if (dataReceiver.onDataReceived(job)) {
						mPreferences.edit().putBoolean("myapp", false)
								.putInt("catAddedCount", 0).commit();
					}
				}
				return false;

			} else {

				JSONObject job = UnUsed.readFile(context, "imagesdata");
				if (job == null) {

					return false;

				} else {

					if (firstInstall) {

						if (dataReceiver.onDataReceived(job)) {
							mPreferences.edit().putBoolean("myapp", false)
									.putInt("catAddedCount", 0).commit();
						}

					} else {

						int newCatCount = job.optInt("catAddedCount");
						// A download without a "newCat" object throws here and returns false
						// before the receiver is called.
						JSONObject jsonNew = job.getJSONObject("newCat");
						Iterator<String> it = jsonNew.keys();

						// Adds the new counts to the stored ones. For example, stored 2 plus new 3
						// gives 5 for that category; a category with no new items keeps its count.
						while (it.hasNext()) {
							String n = it.next();
							int prev = json.optInt(n);
							json.put(n, jsonNew.optInt(n) + prev);
						}

						mPreferences.edit()
								.putString("newCat", json.toString())
								.putInt("catAddedCount", newCatCount).commit();

						dataReceiver.onDataReceived(job);
					}

					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
