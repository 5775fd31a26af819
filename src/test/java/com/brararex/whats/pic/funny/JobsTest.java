/*
 * Robolectric tests that drive MainActivity through its fragments as a user would, then check
 * views, notifications, toasts, preferences, the BDHelper database, saved files and started
 * intents. The fragments are found by the tags "category", "imageList", "fullView" and "about".
 * The helpers always look them up through the main field, so a test must assign main before
 * calling any helper, and assign it again after each restart or AppRun.recreate. AppRun.idleUntil
 * polls conditions that stay null-safe until the wanted fragment and its adapter exist, and the
 * next click depends on that wait. prefs and storeConfig are package-private statics that
 * RulesTest also imports.
 */
package com.brararex.whats.pic.funny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brararex.whats.pic.funny.dbhelper.BDHelper;
import com.brararex.whats.pic.funny.model.CategoryItem;
import com.brararex.whats.pic.funny.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * One test a job, through the app's own screens as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * The activity under test. Each test assigns it from AppRun before using the helpers, so that
     * fragment lookups hit the current instance and not one that was finished or recreated.
     */
    private MainActivity main;

    /**
     * Runs after every test, pass or fail, so AppRun.finish is also called for tests that already
     * called it themselves.
     */
    @After
    public void tearDown() throws Exception {
        AppRun.finish();
    }

    /**
     * The categoryUpdate preferences hold the update state that tests seed and read: newCat, a
     * JSON object of per-category new counts, and in RulesTest also myapp and catAddedCount.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("categoryUpdate", Context.MODE_PRIVATE);
    }

    /**
     * MODE_PRIVATE replaces any earlier content of the config file rather than appending to it.
     * Its data and promo numbers are the stored versions that the update check compares with the
     * served ones, which are 1 and 1.
     */
    static void storeConfig(Context context, String json) throws Exception {
        FileOutputStream out = context.openFileOutput("config", Context.MODE_PRIVATE);
        out.write(json.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Returns null instead of throwing while the fragment is not yet added or its view is not yet
     * created, so it can sit inside idleUntil conditions. Both the category fragment and the
     * picture-list fragment keep their grid under R.id.gridCategories.
     */
    private GridView grid(String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null || fragment.getView() == null ? null
                : (GridView) fragment.getView().findViewById(R.id.gridCategories);
    }

    /**
     * Scans the laid-out child views, not the adapter, so a category is found only if its cell has
     * been created. It matches on the displayed name and fails the test with AssertionError when
     * no cell matches.
     */
    private TextView badge(String category) {
        GridView grid = grid("category");
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.tvCategoryName)).getText().toString().equals(category)) {
                return (TextView) cell.findViewById(R.id.textNewCount);
            }
        }
        throw new AssertionError("no category " + category);
    }

    /**
     * Clicks every adapter position whose name matches, not only the first. The clicked view is
     * getChildAt(i), so that position must also be a laid-out child. It then waits for the
     * imageList grid to have an adapter before returning it.
     */
    private GridView openCategory(String name) throws Exception {
        GridView grid = grid("category");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((CategoryItem) grid.getAdapter().getItem(i)).getCatName().equals(name)) {
                grid.performItemClick(grid.getChildAt(i), i, 0);
            }
        }
        AppRun.idleUntil(() -> grid("imageList") != null && grid("imageList").getAdapter() != null);
        return grid("imageList");
    }

    /**
     * position is zero-based, so position 1 in Cartoons is shown as 2/3. Returns only after the
     * fullView fragment has its view.
     */
    private View openPicture(String category, int position) throws Exception {
        GridView pictures = openCategory(category);
        pictures.performItemClick(pictures.getChildAt(position), position, 0);
        AppRun.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("fullView") != null
                && main.getSupportFragmentManager().findFragmentByTag("fullView").getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag("fullView").getView();
    }

    /** Waits until the viewer's image loader has the picture in its disk cache. */
    private void awaitCached(String picture) throws Exception {
        // Built in the same form as the media URLs in RulesTest.media. The save and share tests
        // wait here until the disk cache holds a file for this URL before they use the menu
        // actions.
        final String url = "http://media-host.example/img/" + picture;
        AppRun.idleUntil(() -> ImageLoader.getInstance().getDiskCache().get(url).exists());
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void updateStoresNewPicturesAndNotifies() throws Exception {
        // A first start and finish leaves the full data set stored, which the next lines partly
        // roll back.
        main = AppRun.startApp();
        AppRun.finish();
        // An older version of the data, missing the third category's two pictures.
        new BDHelper(main).getWritableDatabase().delete("medias", "_id > 6", null);
        // A stored data version of 0 is behind the served 1, so the next start's update check
        // fetches again (see the cases in RulesTest).
        storeConfig(main, "{\"data\": 0, \"promo\": 1}");

        main = AppRun.startApp();

        // The 6 rows kept by the delete plus the 2 restored pictures give 8.
        assertEquals(8, new BDHelper(main).getMediaCount());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(nm).getAllNotifications().get(0);
        // Signs lost all of its pictures in the delete, so it counts as 1 new category alongside
        // its 2 new pictures.
        assertEquals("1 new categories & 2 new pictures added", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The badge shows New, not 2; RulesTest.categoryBadgeShowsCountOrNew covers when a count
        // becomes New.
        assertEquals("New", badge("Signs").getText().toString());
    }

    @Test
    public void categoriesShowInGridWithCountOrEmptyMessage() throws Exception {
        // Started directly with a bare intent before any app start has stored data, the grid has
        // nothing to show and the empty view is visible.
        main = AppRun.startMain(new Intent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        AppRun.finish();

        main = AppRun.startApp();
        GridView grid = grid("category");
        assertEquals(2, grid.getNumColumns());
        // 3 categories, which is also the drawer count checked below.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Animals", text(grid.getChildAt(0), R.id.tvCategoryName));
        // Animals has no entry in newCat, so its badge text is empty and the badge is hidden.
        assertEquals(View.GONE, badge("Animals").getVisibility());
        assertEquals("3", text(main.getWindow().getDecorView(), R.id.txtCatCount));
        assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void categoryShowsItsPicturesAndResetsItsBadge() throws Exception {
        main = AppRun.startApp();
        AppRun.finish();
        // Seeds new counts for c3 and c1; the Signs badge below reflects c3.
        prefs(main).edit().putString("newCat", "{\"c3\": 2, \"c1\": 1}").commit();
        main = AppRun.startApp();
        assertEquals("New", badge("Signs").getText().toString());

        GridView pictures = openCategory("Signs");

        assertEquals(3, pictures.getNumColumns());
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals("Signs", main.getActionBar().getTitle().toString());
        // Opening Signs zeroes only its own entry and keeps c1 at 1. The comparison is on exact
        // JSON text, so it depends on compact output with the key order c3, c1.
        assertEquals("{\"c3\":0,\"c1\":1}", prefs(main).getString("newCat", null));
    }

    @Test
    public void viewerCountsWrapsPlaysAndTogglesBars() throws Exception {
        main = AppRun.startApp();
        View viewer = openPicture("Cartoons", 1);
        // Opened at position 1, the counter reads 2/3.
        assertEquals("2/3", text(viewer, R.id.textCount));
        View next = viewer.findViewById(R.id.imgNext);
        next.performClick();
        next.performClick();
        // From 2/3, the first next gives 3/3 and the second wraps to 1/3.
        assertEquals("1/3", text(viewer, R.id.textCount));
        viewer.findViewById(R.id.imgPrev).performClick();
        // Prev from 1/3 wraps back to 3/3.
        assertEquals("3/3", text(viewer, R.id.textCount));

        // A tap on the picture toggles the bars.
        View bottom = viewer.findViewById(R.id.linFullViewBottom);
        int before = bottom.getVisibility();
        View picture = viewer.findViewById(R.id.imgZoomView);
        long t = android.os.SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Down and up 50 ms apart at the same point make a single tap.
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling 400 ms past the up event lets any delayed tap handling run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The test only asserts a change, because it does not set the bars' starting visibility.
        assertTrue(before != bottom.getVisibility());

        // Next from 3/3 gives 1/3, the start point for playback.
        viewer.findViewById(R.id.imgNext).performClick();
        viewer.findViewById(R.id.imgPlay).performClick();
        // Starting playback hides both the bottom bar and the action bar.
        assertEquals(View.GONE, bottom.getVisibility());
        assertFalse(main.getActionBar().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // After 2.1 s of idle time, playback has moved exactly one picture, from 1/3 to 2/3.
        assertEquals("2/3", text(viewer, R.id.textCount));

        AppRun.clickMenu(main, R.id.action_fullScreen);
        assertEquals(View.GONE, viewer.findViewById(R.id.relFullViewTop).getVisibility());
        assertFalse(main.getActionBar().isShowing());

        viewer.findViewById(R.id.imgBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back from the viewer removes the fullView fragment entirely.
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("fullView"));
    }

    @Test
    public void favouriteFromViewerCountsAndListsIt() throws Exception {
        main = AppRun.startApp();
        openPicture("Animals", 0);
        // A rotation keeps the viewer's pictures.
        main = AppRun.recreate();
        AppRun.clickMenu(main, R.id.action_favourite);
        assertEquals("Image added in favourites", ShadowToast.getTextOfLatestToast());
        // Once the picture is a favourite, Hide is disabled, matching the rule in RulesTest that a
        // favourite can't be hidden.
        assertFalse(AppRun.menu(main).findItem(R.id.action_hide).isEnabled());

        ((DrawerLayout) main.findViewById(R.id.my_drawer_layout)).openDrawer(GravityCompat.START);
        AppRun.settleDrawer(main, true);
        // The drawer's favourite count now reads 1.
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.txtFavCount));
        main.findViewById(R.id.linFavourite).performClick();
        AppRun.idleUntil(() -> grid("imageList") != null && grid("imageList").getAdapter() != null);
        assertEquals("Favourites", main.getActionBar().getTitle().toString());
        assertEquals(1, grid("imageList").getAdapter().getCount());

        // A rotation keeps the screen: its title, and back returns to the categories.
        main = AppRun.recreate();
        assertEquals("Favourites", main.getActionBar().getTitle().toString());
        // Back from Favourites leads to the category fragment even after the recreate.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("category"));
    }

    @Test
    public void hiddenPictureLeavesGridUntilUnhidden() throws Exception {
        main = AppRun.startApp();
        openPicture("Animals", 0);
        AppRun.clickMenu(main, R.id.action_hide);
        assertEquals("Image Hidden", ShadowToast.getTextOfLatestToast());
        // Two backs: one from the viewer to the picture list, one from the list to the categories.
        main.onBackPressed();
        main.onBackPressed();
        AppRun.idleUntil(() -> grid("category") != null && grid("category").getAdapter() != null);
        // Animals holds 3 of the 8 pictures (8 minus 3 in Cartoons and 2 in Signs), so the hidden
        // one leaves 2.
        assertEquals(2, openCategory("Animals").getAdapter().getCount());
        main.onBackPressed();
        AppRun.idleUntil(() -> grid("category") != null && grid("category").getAdapter() != null);

        // The unhide menu item's action view carries the hidden count and resets all hidden
        // pictures when clicked.
        View badge = AppRun.menu(main).findItem(R.id.action_unhide).getActionView();
        assertEquals("1", text(badge, R.id.hotlist_hot));
        badge.performClick();
        assertEquals("All Hidden Reset Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new BDHelper(main).getHiddenCount());
    }

    @Test
    public void saveWritesWatermarkedCopy() throws Exception {
        main = AppRun.startApp();
        openPicture("Cartoons", 0);
        awaitCached("pic1.png");

        AppRun.clickMenu(main, R.id.action_save);

        // The saved copy's name differs from the cached pic1.png. It is written under
        // ImageUtils._BASE_PATH, which the share test depends on.
        File saved = new File(ImageUtils._BASE_PATH, "Yellow1.png");
        assertTrue(saved.exists());
        assertEquals("Image Saved :" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // After saving, the item reads Saved and is disabled, so the same picture can't be saved
        // again.
        assertEquals("Saved", AppRun.menu(main).findItem(R.id.action_save).getTitle().toString());
        assertFalse(AppRun.menu(main).findItem(R.id.action_save).isEnabled());
    }

    @Test
    public void shareAndWhatsAppSendTheSavedPicture() throws Exception {
        // The picture folder stays where the first test put it; the share's provider looks for it
        // under the external storage of this test.
        ShadowEnvironment.setExternalStorageDirectory(ImageUtils._BASE_PATH.getParentFile().toPath());
        main = AppRun.startApp();
        openPicture("Cartoons", 1);
        awaitCached("pic2.png");

        AppRun.clickMenu(main, R.id.action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The share goes out wrapped in a chooser, and the real intent is its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        android.net.Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().endsWith("Orange2.png"));
        // Another app can read the picture through the stream.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading one byte shows that the stream URI resolves to a non-empty file.
        assertTrue(main.getContentResolver().openInputStream(stream).read() != -1);

        AppRun.clickMenu(main, R.id.action_whatsapp);
        assertEquals("com.whatsapp", shadowOf(main).getNextStartedActivity().getPackage());
    }

    @Test
    public void drawerSharesRatesAndOpensScreens() throws Exception {
        main = AppRun.startApp();
        main.findViewById(R.id.linShare).performClick();
        // Each started intent is taken in order, so the rate check below reads the second one.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.linRate).performClick();
        // The rate link is a market details URI carrying the app's package name.
        assertEquals("market://details?id=com.brararex.whats.pic.funny",
                shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.linAbout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("about"));
        assertTrue(main.findViewById(R.id.linAbout).isSelected());
        // Opening About moves the drawer's selection away from All Categories.
        assertFalse(main.findViewById(R.id.linAllCategory).isSelected());
    }

    @Test
    public void exploreKeepsPlaceholderListAndMoreAppsShowsAnAd() throws Exception {
        main = AppRun.startApp();
        main.findViewById(R.id.linExplore).performClick();
        // AppRun.finishTasks runs before the list is read, so the check sees the list after the
        // Explore screen's work has finished.
        AppRun.finishTasks();
        ListView list = (ListView) main.findViewById(R.id.promoList);
        // Only the header: the promoted apps come from the asset that is not shipped.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Explore", main.getActionBar().getTitle().toString());

        ShadowLog.clear();
        AppRun.clickMenu(main, R.id.action_more_apps);
        // Ad classes report a display as a log line starting with "show ", as the AppBrain stub's
        // interstitial does.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("show ")));
    }

    @Test
    public void aboutShowsNameAndDescription() throws Exception {
        main = AppRun.startApp();
        main.findViewById(R.id.linAbout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View about = main.getSupportFragmentManager().findFragmentByTag("about").getView();
        assertEquals(main.getString(R.string.app_name), text(about, R.id.tvAboutName));
        assertEquals("About", main.getActionBar().getTitle().toString());
    }

    @Test
    public void bannerLoadsWithTheMainScreen() throws Exception {
        ShadowLog.clear();
        main = AppRun.startApp();
        // The banner is recognised by its BannerView log tag as well as by its visibility.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals("BannerView") && l.msg.startsWith("show banner")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_banner).getVisibility());
    }

    @Test
    public void offlineFirstInstallStaysEmptyAndSaysSo() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the app sees itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline for real too: requests go to a proxy that does not answer.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        // The finally block clears the proxy properties even if the start throws, so later tests
        // in the same JVM don't inherit them.
        try {
            main = AppRun.startApp();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        // Offline on first install, nothing is stored and the empty view stays visible.
        assertEquals(0, new BDHelper(main).getMediaCount());
    }
}
