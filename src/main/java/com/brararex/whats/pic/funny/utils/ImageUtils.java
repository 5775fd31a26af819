/*
 * Static image and notification helpers. One stamps a translucent red label into the bottom-right
 * corner of a copy of a bitmap. Another converts density-independent units to pixels. A third
 * saves a bitmap as a PNG under a folder on external storage, and the last posts a notification
 * with a message.
 */
package com.brararex.whats.pic.funny.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.brararex.whats.pic.funny.R;
import com.brararex.whats.pic.funny.model.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtils {
	public static final File _BASE_PATH = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsPic");
	private static final String text = "WhatsPic-Funny(Android)";
	public static Bitmap writeTextOnDrawable(Bitmap b, Typeface tf) {

    	// Drawing happens on a mutable ARGB_8888 copy, so the caller's bitmap stays unchanged even
    	// if it is immutable, which a Canvas cannot draw on.
    	Bitmap bm = b.copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        // An alpha of 90 out of 255 leaves the label about one third opaque.
        paint.setAlpha(90);
        if(tf != null)
        	paint.setTypeface(tf);

        int w = b.getWidth();
        int h = b.getHeight();
        
        // text size is a twentieth of the shorter side
        float tSize = w < h ? w / 20f : h / 20f;
        paint.setTextSize(tSize);
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);
        // For an 800 by 1200 bitmap, tSize is 40. The label's right edge then ends 20 pixels from
        // the right side, and its lowest pixel sits 20 pixels above the bottom, because
        // textRect.bottom corrects for descenders below the baseline.
        Canvas canvas = new Canvas(bm);
        // bottom-right corner, inset by half the text size
        canvas.drawText(text, w + textRect.left - tSize/2 - paint.measureText(text),
        		h - textRect.bottom - tSize/2, paint);
        
        return bm;
	}
	
	public static int convertToPixels(Context context, int nDP)
	{
	    final float conversionScale = context.getResources().getDisplayMetrics().density;

	    // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 gives
	    // 15.5, which becomes 15.
	    return (int) (nDP * conversionScale + 0.5f) ;

	}

	public static File onSave(MediaItem item, Bitmap bitmap) {
		File file;
		if (!_BASE_PATH.exists())
			_BASE_PATH.mkdirs();
		// The name joins item name and id with no separator. If such a file already exists, it is
		// returned as is without being rewritten.
		file = new File(_BASE_PATH, item.getName() + item.getId() + ".png");
		if (!file.exists()) {
			OutputStream outStream = null;
			try {
				outStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

				outStream.flush();
				outStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				// The stream is closed and the partial file removed, so it is not later taken for
				// an existing save.
				try {
					if (outStream != null)
						outStream.close();
				} catch (Exception ignored) {
				}
				file.delete();
				file = null;
			}
		}
		// The result is null only when writing failed.
		return file;
	}
	public static void createNotification(Context context, String msg) {
		try{
			NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder mBuilder =new NotificationCompat
					   .Builder(context);
			
			mBuilder.setAutoCancel(true);
			mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
			mBuilder.setContentText(msg);
			mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
			mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setSmallIcon(R.drawable.whatspic);
			Notification note = mBuilder.build();
			// Every call uses id 999, so a new message replaces the one still showing instead of
			// stacking.
			mNotificationManager.notify(999, note);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
