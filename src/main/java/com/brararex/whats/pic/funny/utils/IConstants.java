/*
 * Shared string keys: the _TAG values label screens, and the KEY values label extras or saved
 * values passed between them, so sender and receiver must use the same constant.
 */
package com.brararex.whats.pic.funny.utils;

public interface IConstants {

	public static final String _TAG_EXPLORE = "explore";
	public static final String _TAG_MEDIA_LIST = "imageList";
	public static final String _TAG_MEDIA = "fullView";
	public static final String _TAG_ALL_CATEGORY = "category";
	public static final String _TAG_ABOUT = "about";

	public static final String KEY_MEDIAS = "quotes";
	public static final String KEY_MEDIA_POSITION = "position";
	public static final String KEY_HASNEW = "hasNewImages";

	/**
	 * Holds the same string as _TAG_ALL_CATEGORY, so the two are told apart only by where they are
	 * used.
	 */
	public static final String KEY_CATEGORY_NAME = "category";
	public static final String KEY_CATEGORY_ID = "categoryId";

}
