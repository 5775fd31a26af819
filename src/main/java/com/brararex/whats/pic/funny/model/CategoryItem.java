package com.brararex.whats.pic.funny.model;

import org.json.JSONObject;

import java.io.Serializable;

public class CategoryItem implements Serializable {

	private int mCatId;
	private String mCatName, mThumbUrl;
	/**
	 * Stays empty unless the JSON constructor finds a non-zero count.
	 */
	private String mNewCount = "";
	
	
	/**
	 * Trims the name, so a null name throws here.
	 */
	public CategoryItem(int id, String name, String Thumb) {
		mCatId = id;
		mCatName = name.trim();
		mThumbUrl = Thumb;
		
	}
	
	public CategoryItem(int id, String name, String Thumb, JSONObject job, int mediaCount) {
		mCatId = id;
		mCatName = name.trim();
		mThumbUrl = Thumb;
		
		// The count is read from key "c" plus the id, e.g. id 7 reads "c7"; a missing key gives 0
		// and leaves the badge empty.
		int count = job.optInt("c" + id);
		if (count != 0) {
			mNewCount = ""+count;
		}
		// When the count equals mediaCount and is not zero, the numeric badge is replaced by "New".
		if (mediaCount == count && mediaCount != 0) {
			mNewCount = "New";
		}
	}
	
	/**
	 * @return the mCatId
	 */
	public int getCatId() {
		return mCatId;
	}
	
	/**
	 * @param mCatId the mCatId to set
	 */
	public void setCatId(int mCatId) {
		this.mCatId = mCatId;
	}
	/**
	 * @return the mCatName
	 */
	public String getCatName() {
		return mCatName;
	}
	/**
	 * @param mCatName the mCatName to set
	 */
	public void setCatName(String mCatName) {
		this.mCatName = mCatName;
	}
	/**
	 * @return the mThumbUrl
	 */
	public String getThumbUrl() {
		return mThumbUrl;
	}
	/**
	 * @param mThumbUrl the mThumbUrl to set
	 */
	public void setThumbUrl(String mThumbUrl) {
		this.mThumbUrl = mThumbUrl;
	}

	/**
	 * @return the mNewCount
	 */
	public String getNewCount() {
		return mNewCount;
	}
	
	
}
