/*
 * Names the database file, the single media table and its columns; BDHelper implements this
 * interface so its SQL strings can use these names unqualified.
 */
package com.brararex.whats.pic.funny.dbhelper;

public interface IDbConstants {
    public static final String DB_NAME = "whatsapp";
    public static final String _MEDIA_TABLE_NAME = "medias";
    public static final String _MEDIA_ID = "_id";
    public static final String _MEDIA_CAT_ID = "catId";
    public static final String _MEDIA_CAT_NAME = "catName";
    public static final String _MEDIA_LOCALPATH = "localPath";
    public static final String _MEDIA_CAT_URL = "catThumb";
    public static final String _MEDIA_NAME = "mediaName";
    public static final String _MEDIA_URL = "url";
    public static final String _MEDIA_DELETED = "deleted";
    public static final String _MEDIA_FAVOURITE = "favourite";
}
