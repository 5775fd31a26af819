package com.brararex.whats.pic.funny;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android would and waits for its background work; shared by the launcher and the tests.
 */
public class AppRun {

    /** Runs the main looper, in virtual and real time, until the condition holds (at most 20 s). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline, because idleFor advances only the looper's virtual time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each 50 ms virtual step runs delayed posts, and the 10 ms real sleep lets background
            // threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Creates the launcher activity from the manifest's launcher intent, as Android does. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launch);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Lets the splash's update run to its end and returns the intent of the activity it starts. */
    public static Intent awaitNext(final Activity splash) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // returned once.
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Static, so recreate and finish act on the main screen started last. Only one is tracked at a
     * time.
     */
    private static ActivityController<MainActivity> mainController;

    /** Starts the main screen with the given intent and waits for its categories. */
    public static MainActivity startMain(Intent intent) throws Exception {
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        final MainActivity main = mainController.get();
        // The categories count as loaded once the progress circle stops showing.
        idleUntil(() -> main.findViewById(R.id.progress_circular).getVisibility() != View.VISIBLE);
        return main;
    }

    /** Recreates the main screen as a rotation does, and returns the new one. */
    public static MainActivity recreate() {
        // The controller is kept, and get() then returns the new activity.
        mainController.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return mainController.get();
    }

    /** Starts the app and follows it to its main screen, with the categories loaded. */
    public static MainActivity startApp() throws Exception {
        return startMain(awaitNext(launch()));
    }

    /** Lets the background tasks started so far finish. */
    public static void finishTasks() throws Exception {
        // execute() queues on AsyncTask's serial executor, so the marker finishes only after the
        // tasks queued there before it. Tasks on other executors are not waited for.
        final AsyncTask<Void, Void, Void> marker = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
        idleUntil(() -> marker.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Lets the background tasks finish, then closes the main screen as Android would. */
    public static void finish() throws Exception {
        finishTasks();
        // Null when no main screen was started or it is already closed.
        if (mainController != null) {
            mainController.pause().stop().destroy();
            mainController = null;
        }
    }

    /** The toolbar's menu, as the fragments on screen last prepared it. */
    public static Menu menu(Activity activity) {
        // Idles first so a menu invalidated by the fragments is rebuilt.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu();
    }

    public static void clickMenu(Activity activity, int id) {
        // performIdentifierAction returns false when no item handles the id, and the test fails.
        assertTrue(menu(activity).performIdentifierAction(id, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide (support-v4 only moves it while drawn) until it is open or closed. */
    public static void settleDrawer(final Activity activity, final boolean open) throws Exception {
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.my_drawer_layout);
        idleUntil(() -> {
            // computeScroll advances the drawer's slide as drawing would.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) == open;
        });
    }
}
