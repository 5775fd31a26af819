package com.brararex.whats.pic.funny.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Network and private-file helpers used by the update task.
 */
public class UnUsed {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null. That case counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Still false while a network is connecting.
        return info != null && info.isConnected();
    }

    /**
     * Stores the body of url as the private file name, only when all of it arrived with status
     * 200; on any failure the stored file stays as it was.
     */
    public static boolean downloadFile(Context context, String name, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            byte[] body = readAll(connection.getInputStream());
            // getContentLength is -1 when the server sent no length, and then the check is
            // skipped. Example: 5000 declared but 4000 read returns false.
            if (connection.getContentLength() >= 0 && connection.getContentLength() != body.length) {
                return false;
            }
            // The file is only opened, and so truncated, after the whole body is in memory. A
            // failed download therefore leaves the old file untouched.
            FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
            out.write(body);
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The private file name as JSON, or null when it is missing or not JSON.
     */
    public static JSONObject readFile(Context context, String name) {
        try {
            // The bytes are decoded as UTF-8 whatever charset the server declared.
            return new JSONObject(new String(readAll(context.openFileInput(name)), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        // On a full read the stream passed in is closed here, so callers do not close it.
        in.close();
        return body.toByteArray();
    }

    /**
     * Stands where the decoder of the hidden .bin assets belongs. No decoder is written: the
     * hidden data stays hidden, so this decodes nothing and returns null.
     */
    public static String get(String encoded) {
        return null;
    }
}
