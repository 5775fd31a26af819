/*
 * Runs the app once under Robolectric: AppRun launches the manifest's launcher activity, it is
 * screenshotted, its next started activity is awaited, and the main screen is built from that
 * intent. The test then prints the toolbar title, each laid-out category cell with its new-count
 * badge, the drawer counts and every posted notification's text, and saves a second screenshot.
 * Native graphics mode makes the drawn screenshots real pixels.
 */
package com.brararex.whats.pic.funny;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (its host here): splash, update against the media host, main
 * screen printed and screenshots written under target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Activity splash = AppRun.launch();
        screenshot(splash, "target/splash.png");
        Intent next = AppRun.awaitNext(splash);
        System.out.println("Started: " + next.getComponent().getClassName() + " " + next.getExtras());
        MainActivity main = AppRun.startMain(next);
        GridView grid = (GridView) main.findViewById(R.id.gridCategories);
        // Lets the thumbnails arrive from the media host before the screenshot.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title: " + ((Toolbar) main.findViewById(R.id.tool_bar)).getTitle());
        // Skipped when the grid has no adapter; only cells currently laid out as children are
        // printed, so off-screen categories are missing.
        for (int i = 0; grid.getAdapter() != null && i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            TextView badge = (TextView) cell.findViewById(R.id.textNewCount);
            // The badge text follows in brackets only when the badge is visible.
            System.out.println("Category: " + ((TextView) cell.findViewById(R.id.tvCategoryName)).getText()
                    + (badge.getVisibility() == View.VISIBLE ? " [" + badge.getText() + "]" : ""));
        }
        System.out.println("Drawer: categories " + ((TextView) main.findViewById(R.id.txtCatCount)).getText()
                + ", favourites " + ((TextView) main.findViewById(R.id.txtFavCount)).getText());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        screenshot(main, "target/main.png");
    }

    /**
     * Draws the decor view at its laid-out size into an ARGB bitmap and writes it as PNG at full
     * quality; FileOutputStream does not create the folder, and a zero width or height makes
     * createBitmap throw.
     */
    static void screenshot(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}
