/*
 * Puts a url's bitmap into an ImageView from three tiers: an access-ordered map in memory, a file
 * named by the url's hash in the cache folder, and an HTTP download into that file. A memory hit
 * is shown at once; otherwise the placeholder is set, and a pool thread loads the bitmap, caches
 * it in memory and posts it to the main looper, where the waiting map decides whether the view
 * still wants it.
 */
package com.brararex.whats.pic.funny.lazyloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the memory cache, a file cache in the app's cache folder, or HTTP, loading off
 * the main thread; a placeholder shows until the image is there.
 */
public class LMediaLoader {

    private static final int MEMORY_ENTRIES = 40;

    /**
     * Access order (third argument true) makes get count as use, so removeEldestEntry drops the
     * least recently used entry when a put brings the size to 41. Synchronized because pool
     * threads put while the main thread reads.
     */
    private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                    return size() > MEMORY_ENTRIES;
                }
            });
    /**
     * The url each ImageView waits for; a recycled view that was asked for another url since
     * drops the older result.
     */
    private final Map<ImageView, String> waiting = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Three loads run at once; further requests wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;
    private final int placeholderRes;

    public LMediaLoader(Context context, int placeholderRes) {
        this.placeholderRes = placeholderRes;
        cacheDir = new File(context.getCacheDir(), "media");
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded before the memory check, so even a hit replaces the url that a still pending
        // load would match.
        waiting.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(placeholderRes);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = load(url);
                // A failed load leaves the placeholder showing and caches nothing.
                if (loaded == null) {
                    return;
                }
                memoryCache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the view was rebound to another url meanwhile, the bitmap stays
                        // cached but is not shown.
                        if (url.equals(waiting.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        try {
            // The same url gives the same hashCode and so the same file, which lets files found
            // here be reused across runs.
            File file = new File(cacheDir, String.valueOf(url.hashCode()));
            if (!file.exists()) {
                cacheDir.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // A status other than 200 returns null before any file is created.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    return null;
                }
                // Written under another name first, so a broken download never stands as cached.
                File part = new File(cacheDir, file.getName() + ".part");
                InputStream in = connection.getInputStream();
                FileOutputStream out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                connection.disconnect();
                part.renameTo(file);
            }
            // Reached on a file hit and after a download; decodeFile returns null for bytes that
            // are not an image, and any exception above also ends in null.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception e) {
            return null;
        }
    }

    public void clearCache() {
        memoryCache.clear();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
