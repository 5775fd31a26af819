/*
 * Copies four required string fields from one promo JSON object into final fields; the constructor
 * throws JSONException for any absent key, so no item is built with a field left unread, and the
 * getters return the values unchanged.
 */
package com.brararex.whats.pic.funny.promo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One promoted app; a missing field throws, so PromoFragment skips that entry.
 */
public class PromoItem {

    private final String appName, message, thumbUrl, packageName;

    public PromoItem(JSONObject job) throws JSONException {
        appName = job.getString("appName");
        message = job.getString("message");
        thumbUrl = job.getString("thumbUrl");
        packageName = job.getString("packageName");
    }

    public String getAppName() {
        return appName;
    }

    public String getMessage() {
        return message;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
