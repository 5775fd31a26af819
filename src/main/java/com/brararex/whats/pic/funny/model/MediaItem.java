package com.brararex.whats.pic.funny.model;

import android.content.ContentValues;

import com.brararex.whats.pic.funny.dbhelper.IDbConstants;

import java.io.File;
import java.io.Serializable;

public class MediaItem implements IDbConstants, Serializable {

	private int mId;
	private String mName;
	private String mUrl;
	private CategoryItem catItem;
	
	/**
	 * Every flag starts false; isDownloaded changes only through setSavedPath.
	 */
	private boolean mIsFavourite = false, mDeleted = false, isDownloaded = false;

	private String mSavedPath;
	
	/**
	 * @return the mId
	 */
	public int getId() {
		return mId;
	}

	/**
	 * @param mId
	 *            the mId to set
	 */
	public void setId(int mId) {
		this.mId = mId;
	}

	/**
	 * @return the mName
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @param mName
	 *            the mName to set
	 */
	public void setName(String mName) {
		this.mName = mName;
	}

	/**
	 * @return the mUrl
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * @param mUrl
	 *            the mUrl to set
	 */
	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	/**
	 * @return the mIsFavourite
	 */
	public boolean isFavourite() {
		return mIsFavourite;
	}

	/**
	 * @param mIsFavourite
	 *            the mIsFavourite to set
	 */
	public void setFavourite(boolean mIsFavourite) {
		this.mIsFavourite = mIsFavourite;
	}

	/**
	 * @return the mDeleted
	 */
	public boolean isDeleted() {
		return mDeleted;
	}

	/**
	 * @param mDeleted
	 *            the mDeleted to set
	 */
	public void setDeleted(boolean mDeleted) {
		this.mDeleted = mDeleted;
	}

	/**
	 * @return the catItem
	 */
	public CategoryItem getCatItem() {
		return catItem;
	}

	/**
	 * @param catItem
	 *            the catItem to set
	 */
	public void setCatItem(CategoryItem catItem) {
		this.catItem = catItem;
	}

	public String getSavedPath() {

		return mSavedPath;
	}

	/**
	 * @param savedPath
	 *            file path on device
	 */
	public void setSavedPath(String savedPath) {
		this.mSavedPath = savedPath;

		// isDownloaded is recomputed on every set; a null path or a file that is not there gives
		// false.
		try {
			if (mSavedPath != null && new File(mSavedPath).exists()) {
				isDownloaded = true;
			} else {
				isDownloaded = false;
			}
		} catch (Exception e) {
		}
	}

	public boolean isDownloaded() {
		return isDownloaded;
	}

	/**
	 * @return ContentVale to updated attached cat with group media
	 */
	public ContentValues getUpdatableContentValues() {
		// Needs catItem to be set, otherwise this throws.
		ContentValues cv = new ContentValues();

		cv.put(_MEDIA_CAT_ID, catItem.getCatId());
		cv.put(_MEDIA_CAT_NAME, catItem.getCatName());
		cv.put(_MEDIA_CAT_URL, catItem.getThumbUrl());

		cv.put(_MEDIA_NAME, mName);
		cv.put(_MEDIA_URL, mUrl);
		return cv;
	}

	/**
	 * Builds the full row, with the booleans stored as 1 or 0.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();

		cv.put(_MEDIA_CAT_ID, catItem.getCatId());
		cv.put(_MEDIA_CAT_NAME, catItem.getCatName());
		cv.put(_MEDIA_CAT_URL, catItem.getThumbUrl());
		
		cv.put(_MEDIA_ID, mId);
		
		cv.put(_MEDIA_NAME, mName);
		cv.put(_MEDIA_URL, mUrl);

		cv.put(_MEDIA_LOCALPATH, mSavedPath);

		cv.put(_MEDIA_FAVOURITE, mIsFavourite ? 1 : 0);
		cv.put(_MEDIA_DELETED, mDeleted ? 1 : 0);

		return cv;
	}

	@Override
	public String toString() {
		// Throws when catItem is null.
		return mId + " " + mName + " " + mUrl + " " + catItem.getCatId() + " "
				+ catItem.getCatName();
	}
}
