/*
 * Robolectric tests of the rules that the user jobs rest on: when an update check syncs and how it
 * adds up new counts, BDHelper's favourite and hidden rules, CategoryItem's badge text, the launch
 * extra, the notification text, the back key, ad rotation and the config download. The update
 * helper drives UpddateHandler.checkUpdate with a receiver that records its calls, and idles until
 * the check completes. The preferences and config file are reached through JobsTest's prefs and
 * storeConfig, so both classes read and write the same keys.
 */
package com.brararex.whats.pic.funny;

import static com.brararex.whats.pic.funny.JobsTest.prefs;
import static com.brararex.whats.pic.funny.JobsTest.storeConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.GridView;

import com.brararex.whats.pic.funny.dbhelper.BDHelper;
import com.brararex.whats.pic.funny.model.CategoryItem;
import com.brararex.whats.pic.funny.model.MediaItem;
import com.brararex.whats.pic.funny.sync.UpddateHandler;
import com.brararex.whats.pic.funny.utils.UnUsed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The rules that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The Robolectric application context. The tests seed it directly instead of starting an
     * activity, except where they use AppRun.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        AppRun.finish();
    }

    /** What one update check did: whether data reached the receiver, and its result. */
    private String update(final boolean accept) throws Exception {
        final StringBuilder seen = new StringBuilder();
        UpddateHandler.checkUpdate(app, new UpddateHandler.IDataReciver() {
            @Override
            public void onDataReceivedComplete(boolean toUpdate) {
                seen.append("complete ").append(toUpdate);
            }

            @Override
            public boolean onDataReceived(JSONObject res) {
                seen.append("data ");
                return accept;
            }
        });
        AppRun.idleUntil(() -> seen.indexOf("complete") >= 0);
        return seen.toString();
    }

    /**
     * Each item gets name m<id>, URL pic<id>.png and category c<catId>. Reusing an id with another
     * category is how the duplicate insert below is produced.
     */
    private MediaItem media(int id, int catId) {
        MediaItem item = new MediaItem();
        item.setId(id);
        item.setName("m" + id);
        item.setUrl("http://media-host.example/img/pic" + id + ".png");
        item.setCatItem(new CategoryItem(catId, "c" + catId, "thumb"));
        return item;
    }

    @Test
    public void updateSyncsOnlyWhenStoredVersionsAreBehindOrMediaIsEmpty() throws Exception {
        // Served: {"data": 1, "promo": 1}. No stored config: first sync, kept only if accepted.
        assertEquals("data complete true", update(false));
        // Rejected on the first sync, the myapp flag is still true, so the first sync happens
        // again next time.
        assertTrue(prefs(app).getBoolean("myapp", true));
        assertEquals("data complete true", update(true));
        // Once accepted, myapp becomes false.
        assertFalse(prefs(app).getBoolean("myapp", true));

        BDHelper db = new BDHelper(app);
        // One media row makes the table non-empty, so only the versions decide the cases below.
        db.insertMedias(Collections.singletonList(media(1, 1)));
        String[][] cases = {
                {"{\"data\": 1, \"promo\": 1}", "complete false"},
                {"{\"data\": 1, \"promo\": 0}", "complete false"},
                {"{\"data\": 0, \"promo\": 1}", "data complete true"},
                {"{\"data\": 0, \"promo\": 0}", "data complete true"},
        };
        for (String[] c : cases) {
            storeConfig(app, c[0]);
            assertEquals(c[0], c[1], update(true));
        }
        // With the media table empty, a sync runs even though the versions match.
        db.getWritableDatabase().delete("medias", null, null);
        storeConfig(app, "{\"data\": 1, \"promo\": 1}");
        assertEquals("empty media table", "data complete true", update(true));
    }

    @Test
    public void updateAddsNewCountsToStoredOnesAndKeepsAddedCategoryCount() throws Exception {
        new BDHelper(app).insertMedias(Collections.singletonList(media(1, 1)));
        prefs(app).edit().putBoolean("myapp", false).putString("newCat", "{\"c3\": 1, \"c1\": 4}").commit();
        storeConfig(app, "{\"data\": 0, \"promo\": 1}");
        // The receiver's answer does not matter after the first install.
        assertEquals("data complete true", update(false));
        // c3 goes from the stored 1 to 3, so the check added 2 to the stored count rather than
        // replacing it.
        assertEquals(3, new JSONObject(prefs(app).getString("newCat", null)).getInt("c3"));
        assertEquals(1, prefs(app).getInt("catAddedCount", 0));

        // A check that finds nothing new resets the added-category count.
        update(true);
        // The -1 default tells an absent key apart from the stored 0.
        assertEquals(0, prefs(app).getInt("catAddedCount", -1));
    }

    @Test
    public void favouritesHidingAndCounts() {
        BDHelper db = new BDHelper(app);
        assertEquals(2, db.insertMedias(Arrays.asList(media(1, 1), media(2, 1))));
        // media(2, 2) repeats id 2 and is not inserted; only media 3 is, so the call returns 1.
        assertEquals(1, db.insertMedias(Arrays.asList(media(2, 2), media(3, 1))));
        assertEquals(3, db.getMediaCount());

        MediaItem fav = db.getMediaByCategoriesId(1, false).get(0);
        // One row updated.
        assertEquals(1, db.updateAsFavMedia(fav));
        // The in-memory item is flagged as a favourite to match its row; hiding it then changes 0
        // rows.
        fav.setFavourite(true);
        assertEquals("a favourite can't be hidden", 0, db.updateAsHideMedia(fav));

        MediaItem other = db.getMediaByCategoriesId(1, false).get(1);
        db.updateAsHideMedia(other);
        db.updateAsFavMedia(other);
        // The second item is both hidden and a favourite, and the favourite count of 1 leaves it
        // out.
        assertEquals("hidden favourites aren't counted", 1, db.getFavouriteCount());
        assertEquals(1, db.getHiddenCount());
        // The category list leaves out the hidden item, so 1 of its 2 rows remains.
        assertEquals(1, db.getMediaByCategoriesId(1, false).size());

        assertTrue(db.unhideAll());
        // unhideAll returns true only when something was hidden, so a second call returns false.
        assertFalse(db.unhideAll());
        // Unhiding brings the hidden favourite back into the count: 2.
        assertEquals(2, db.getFavouriteCount());
        // A second call on fav, whose object is flagged as a favourite, changes one row and leaves
        // 1 favourite. So with the flag set, the call removes the favourite.
        assertEquals(0, db.updateAsFavMedia(fav) - 1);
        assertEquals(1, db.getFavouriteMedia().size());
    }

    @Test
    public void categoryBadgeShowsCountOrNew() throws Exception {
        JSONObject counts = new JSONObject("{\"c1\": 2, \"c2\": 0}");
        // c1 has 2 new pictures and the last argument is 5, so the badge shows the number 2.
        assertEquals("2", new CategoryItem(1, "a", "", counts, 5).getNewCount());
        // The same count of 2 with a last argument of 2 gives New instead of the number.
        assertEquals("New", new CategoryItem(1, "a", "", counts, 2).getNewCount());
        assertEquals("", new CategoryItem(2, "b", "", counts, 0).getNewCount());
        // A count of 0 and a category missing from the JSON both give empty text.
        assertEquals("", new CategoryItem(3, "c", "", counts, 0).getNewCount());
    }

    @Test
    public void firstInstallReportsNoNewPictures() throws Exception {
        Intent next = AppRun.awaitNext(AppRun.launch());
        // A first install passes -1 as newImages to the next screen, and -1 produces no
        // notification (see the last case below).
        assertEquals(-1L, next.getLongExtra("newImages", 0));
    }

    @Test
    public void newPicturesMessage() throws Exception {
        Object[][] cases = {
                {2, 5L, "2 new categories & 5 new pictures added"},
                {0, 3L, "3 new pictures added"},
                {2, null, "2 new categories added"},
                {2, -1L, null},
        };
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Object[] c : cases) {
            // Cancelling first means each case reads only its own notification.
            nm.cancelAll();
            prefs(app).edit().putInt("catAddedCount", (Integer) c[0]).commit();
            Intent intent = new Intent();
            if (c[1] != null) {
                intent.putExtra("newImages", (Long) c[1]);
            }
            AppRun.startMain(intent);
            List<Notification> notes = shadowOf(nm).getAllNotifications();
            assertEquals(c[2], notes.isEmpty() ? null : notes.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            AppRun.finish();
        }
    }

    @Test
    public void backKeyClosesDrawerPopsJumpsHomeThenAsksToExit() throws Exception {
        final MainActivity main = AppRun.startApp();
        ((DrawerLayout) main.findViewById(R.id.my_drawer_layout)).openDrawer(GravityCompat.START);
        AppRun.settleDrawer(main, true);
        main.onBackPressed();
        // The first back only closes the open drawer.
        AppRun.settleDrawer(main, false);

        // Every third pop shows an ad.
        GridView grid = (GridView) main.findViewById(R.id.gridCategories);
        ShadowLog.clear();
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("All Categories", main.getActionBar().getTitle().toString());
            // Only the third pop (i == 2) logs an ad display.
            assertEquals(i == 2, ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("show ")));
            AppRun.idleUntil(() -> main.findViewById(R.id.gridCategories) != null
                    && ((GridView) main.findViewById(R.id.gridCategories)).getChildCount() > 0);
            // The grid is looked up again because the pop rebuilds the category fragment's view.
            grid = (GridView) main.findViewById(R.id.gridCategories);
        }

        main.findViewById(R.id.linFavourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back from Favourites jumps straight home: cId returns to 0 and All Categories is
        // selected again.
        assertEquals(0, main.cId);
        assertTrue(main.findViewById(R.id.linAllCategory).isSelected());

        // On the home screen, back asks to exit; one time in four the dialog also asks for a rating.
        AlertDialog rate = null;
        // A visibility of 0 is View.VISIBLE. With a 1-in-4 chance on each try, 60 tries all
        // missing the rate dialog has a chance of (3/4)^60.
        for (int i = 0; i < 60 && rate == null; i++) {
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == 0) {
                rate = dialog;
            }
        }
        assertEquals("Rate Now", rate.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button confirms the exit and finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void adsRotateThroughTheNetworks() throws Exception {
        AppRun.startMain(new Intent());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ShadowLog.clear();
            AppInitializer.showMoreApp();
            // Each call is expected to log exactly one show line; its tag names the ad network
            // used.
            shown.add(ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("show ")).findFirst().get().tag);
        }
        List<String> cycle = Arrays.asList("Interstitial", "RewardedVideo", "AppBrain", "StartAppAd", "RewardedVideo");
        // Ten calls cover two full rounds of the five-step cycle, in which RewardedVideo appears
        // twice. The start must fall within the first five results, wherever the rotation happened
        // to begin.
        int start = Collections.indexOfSubList(shown, cycle);
        assertTrue(shown.toString(), start >= 0 && start < 5);
        assertEquals(shown.subList(start, start + 5), cycle);
    }

    @Test
    public void failedDownloadLeavesStoredFile() throws Exception {
        storeConfig(app, "{\"data\": 7}");
        // Both a missing resource and an unreachable port return false and leave the stored file
        // as it was.
        assertFalse(UnUsed.downloadFile(app, "config", "http://media-host.example/missing"));
        assertFalse(UnUsed.downloadFile(app, "config", "http://media-host.example:9/meta"));
        assertEquals(7, UnUsed.readFile(app, "config").getInt("data"));
        assertTrue(UnUsed.downloadFile(app, "config", "http://media-host.example/meta"));
        // A successful download replaces the stored data version 7 with the served 1.
        assertEquals(1, UnUsed.readFile(app, "config").getInt("data"));
        storeConfig(app, "not json");
        // Content that is not valid JSON makes readFile return null.
        assertNull(UnUsed.readFile(app, "config"));
    }
}
