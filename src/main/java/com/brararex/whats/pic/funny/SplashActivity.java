/*
 * Shows an animated loading image while UpddateHandler.checkUpdate runs, with this activity as the
 * receiver of its callbacks. onDataReceived parses the JSON into media items, stores them through
 * BDHelper and keeps the inserted count in a field. onDataReceivedComplete then opens
 * MainActivity. When an update is reported it does so at once and passes that count as the
 * newImages extra; otherwise it waits 1.5 seconds. The count is meaningful in the extra only when
 * onDataReceived ran before the completion callback.
 */
package com.brararex.whats.pic.funny;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brararex.whats.pic.funny.dbhelper.BDHelper;
import com.brararex.whats.pic.funny.model.CategoryItem;
import com.brararex.whats.pic.funny.model.MediaItem;
import com.brararex.whats.pic.funny.sync.UpddateHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity implements UpddateHandler.IDataReciver {

    private ImageView imageView;
    /**
     * Rows inserted by the last onDataReceived, or -1 when that equals the total stored media,
     * meaning every stored item came from this batch; MainActivity then posts no notification.
     */
    private long count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only apply the translucent status bar on Kitkat or higher OSes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_splash);
        imageView = (ImageView) findViewById(R.id.imageLoading);
        imageView.setBackgroundResource(R.drawable.progress);
        // Starts the frame animation after the view is attached; a background that is not an
        // AnimationDrawable is ignored through the catch.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
                    frameAnimation.start();
                } catch (Exception e) {

                }
            }
        });
        UpddateHandler.checkUpdate(this, this);
    }

    @Override
    public boolean onDataReceived(JSONObject job) {
        BDHelper db = new BDHelper(this);
        count = db.insertMedias(getItems(job));
        boolean success = count > 0;
        if (count == db.getMediaCount())
            count = -1;
        return success;
    }

    /**
     * Finishes the splash after starting the main screen, so back never returns to it.
     */
    private void stopSelf() {
        Intent in = new Intent(this, MainActivity.class);
        startActivity(in);
        finish();
    }

    /**
     * Categories are parsed first because each image refers to its category by catId; each image
     * takes the first matching category from a linear search, and an unmatched catId leaves it
     * without one. A missing "categories" or "images" array throws, is caught, and returns
     * whatever was parsed so far, possibly an empty list.
     */
    public List<MediaItem> getItems(JSONObject job) {
        List<MediaItem> items = new ArrayList<>();
        try {
            JSONArray catArray = job.getJSONArray("categories");
            List<CategoryItem> catItems = new ArrayList<>();
            for (int i = 0; i < catArray.length(); i++) {
                JSONObject catJob = catArray.getJSONObject(i);
                CategoryItem catItem = new CategoryItem(catJob.optInt("id"), catJob.optString("catName"), catJob.optString("thumbUrl"));
                catItems.add(catItem);
            }
            JSONArray mediaArray = job.getJSONArray("images");
            for (int i = 0; i < mediaArray.length(); i++) {
                JSONObject mediaJob = mediaArray.getJSONObject(i);
                MediaItem item = new MediaItem();
                item.setId(mediaJob.optInt("id"));
                item.setName(mediaJob.optString("message"));
                item.setUrl(mediaJob.optString("url"));
                int catId = mediaJob.optInt("catId");
                for (CategoryItem catItem : catItems) {
                    if (catItem.getCatId() == catId) {
                        item.setCatItem(catItem);
                        break;
                    }
                }
                items.add(item);
            }
            return items;
        } catch (Exception e) {

        }
        return items;
    }

    @Override
    public void onDataReceivedComplete(boolean toUpdate) {
        if (toUpdate) {
            Intent in = new Intent(this, MainActivity.class);
            in.putExtra("update", true);
            in.putExtra("newImages", count);
            startActivity(in);
            finish();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the start when the splash was already closed during the 1.5 second
                    // delay.
                    if (!isFinishing())
                        stopSelf();
                }
            }, 1500);
        }
    }
}
