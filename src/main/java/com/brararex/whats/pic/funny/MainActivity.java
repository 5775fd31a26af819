/*
 * Hosts the app's single content container behind a navigation drawer whose rows, listed in
 * sliderViewsId, share one click listener. A row click swaps the shown fragment through
 * replaceFragment, records the row index in cId, marks that row selected and sets the toolbar
 * title. cId then drives back handling, saved state, and whether setFavItems or setHideItems may
 * refill the shared items list that getItems hands out. Back presses pop the fragment stack, fall
 * back to the categories row, and at the root show either an interstitial or an exit dialog. On
 * creation it wires the drawer toggle, refreshes the favourite count and may post a notification
 * about newly added categories and pictures.
 */
package com.brararex.whats.pic.funny;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brararex.whats.pic.funny.dbhelper.BDHelper;
import com.brararex.whats.pic.funny.fragments.AboutFragment;
import com.brararex.whats.pic.funny.fragments.AllCategoriesFragment;
import com.brararex.whats.pic.funny.fragments.AllImageFragment;
import com.brararex.whats.pic.funny.model.MediaItem;
import com.brararex.whats.pic.funny.promo.PromoFragment;
import com.brararex.whats.pic.funny.utils.IConstants;
import com.brararex.whats.pic.funny.utils.ImageUtils;
import com.brararex.whats.pic.funny.utils.UnUsed;
import com.brararex.whats.pic.funny.widgets.MaterialRippleLayout;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private TextView txtFavCount, txtCatCount;
    /**
     * Shared list refilled by setItems, setFavItems or setHideItems and returned by reference from
     * getItems; it is final so any holder of that reference sees later refills.
     */
    private final List<MediaItem> items = new ArrayList<MediaItem>();
    /**
     * Indexed by cId, so the order must stay; every id listed must exist in activity_main or
     * initSlider and uncheckAll will throw on the null view.
     */
    private int[] sliderViewsId = new int[]{R.id.linAllCategory, R.id.linFavourite,
            R.id.linShare, R.id.linRate, R.id.linExplore, R.id.linAbout};
    /**
     * Index into sliderViewsId of the selected row: 0 categories, 1 favourites, 4 explore, 5
     * about; the share and rate rows (2 and 3) never set it.
     */
    public int cId = 0;
    /**
     * Counts back presses that pop the fragment stack; every third one shows the more-apps screen
     * and resets it to 0.
     */
    int totalCount = 0;
    /**
     * Set once the interstitial has shown at exit, so later root back presses always reach the
     * exit dialog.
     */
    private boolean isAd = false;

    protected void createRipple(int id) {
        createRipple(findViewById(id));
    }

    /**
     * Uses reflection to force ViewConfiguration's private sHasPermanentMenuKey flag to false, so
     * the device is treated as having no hardware menu key and the action bar offers its overflow;
     * any reflection failure is only printed.
     */
    private void enableMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Below API 14 nothing changes; from API 22 up the view gets the selector drawable; on API 14
     * through 21 the view is wrapped in a MaterialRippleLayout with a light grey, half-transparent
     * ripple drawn over it.
     */
    public static void createRipple(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                v.setBackgroundResource(R.drawable.btn_selector);
            } else {
                MaterialRippleLayout
                        .on(v)
                        .rippleColor(Color.parseColor("#f2f2f2"))
                        .rippleAlpha(0.5f)
                        .rippleDiameterDp(10).rippleHover(true)
                        .rippleOverlay(true).create();
            }
        }
    }

    /**
     * Takes a View so it fits a click-handler signature, and routes to onBackPressed so the drawer
     * and back-stack rules there still apply.
     */
    public void onBack(View v) {
        onBackPressed();
    }

    /**
     * The drawer closes before any row acts. Categories and favourites rebuild when another row
     * was selected or anything sits on the back stack, so tapping the current row from a pushed
     * screen returns to its root; for example, on favourites with one detail pushed (count 1) the
     * tap recreates the list. Explore and about check only cId.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                mDrawerLayout.closeDrawer(GravityCompat.START);
            switch (v.getId()) {
                case R.id.linAllCategory:
                    if (cId != 0 || count != 0) {
                        replaceFragment(new AllCategoriesFragment(), IConstants._TAG_ALL_CATEGORY);
                        cId = 0;
                        uncheckAll();
                        v.setSelected(true);
                        setTopTitle("All Categories");
                    }
                    break;
                case R.id.linFavourite:
                    if (cId != 1 || count != 0) {
                        Bundle bundle = new Bundle();
                        // The list fragment gets category id 0 here instead of a real category id,
                        // and cId is set to 1 alongside it.
                        bundle.putInt(IConstants.KEY_CATEGORY_ID, 0);
                        AllImageFragment allImageFragment = new AllImageFragment();
                        allImageFragment.setArguments(bundle);
                        replaceFragment(allImageFragment, IConstants._TAG_MEDIA_LIST);
                        cId = 1;
                        uncheckAll();
                        v.setSelected(true);
                        setTopTitle("Favourites");
                    }
                    break;
                case R.id.linShare:
                    // Share and rate act without changing cId or the selected row.
                    AppInitializer.shareApps();
                    break;
                case R.id.linRate:
                    AppInitializer.rateUs();
                    break;
                case R.id.linExplore:
                    if (cId != 4) {
                        uncheckAll();
                        v.setSelected(true);
                        replaceFragment(new PromoFragment(), IConstants._TAG_EXPLORE);
                        cId = 4;
                        setTopTitle("Explore");
                    }
                    break;
                case R.id.linAbout:
                    if (cId != 5) {
                        uncheckAll();
                        v.setSelected(true);
                        replaceFragment(new AboutFragment(), IConstants._TAG_ABOUT);
                        cId = 5;
                        setTopTitle("About");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        super.onCreate(savedInstanceState);
        enableMenu();
        setContentView(R.layout.activity_main);
        AppInitializer.getInstance(MainActivity.this);

        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.my_drawer_layout);

        setSupportActionBar(mToolbar);
        txtFavCount = (TextView) findViewById(R.id.txtFavCount);
        txtCatCount = (TextView) findViewById(R.id.txtCatCount);
        // Must run before a row is marked selected below, because it attaches the shared listener
        // and ripple to every row.
        initSlider();
        // On recreation the fragment manager restores the previous fragment, so only a fresh start
        // adds the default one; a recreated screen takes back its entry and its title.
        if (savedInstanceState == null) {
            replaceFragment(new AllCategoriesFragment(), IConstants._TAG_ALL_CATEGORY);
            findViewById(R.id.linAllCategory).setSelected(true);
        } else {
            cId = savedInstanceState.getInt("cId");
            findViewById(sliderViewsId[cId]).setSelected(true);
            setTitle(savedInstanceState.getCharSequence("title"));
        }
        mToolbar.setTitle("All Categories");
        // Opening invalidates the options menu so onPrepareOptionsMenu clears it while the drawer
        // covers the content, and rereads the favourite count from the database; closing
        // invalidates again so the menu comes back.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                supportInvalidateOptionsMenu();
                updateFavCount();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                supportInvalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        mDrawerToggle.syncState();
        updateFavCount();

        // Being offline only triggers a warning; startup continues.
        if (!UnUsed.isOnline(this)) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        initNewImages();
    }

    /**
     * Builds one notification text from the stored catAddedCount and the newImages extra. For
     * example, 2 categories and 5 images give "2 new categories & 5 new pictures added", and 0
     * categories with 5 images give "5 new pictures added". An extra of 0 or less returns early
     * with no notification, even when categories were added; SplashActivity passes -1 when every
     * stored item came from the latest batch.
     */
    private void initNewImages() {
        SharedPreferences prefs = getSharedPreferences("categoryUpdate", Context.MODE_PRIVATE);
        int catCount = prefs.getInt("catAddedCount", 0);
        String msg = "";
        if (catCount > 0)
            msg = catCount + " new categories ";
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("newImages")) {
                long newImagesCount = getIntent().getLongExtra("newImages", 0);
                if (newImagesCount <= 0)
                    return;
                if (msg.length() > 0)
                    msg += "& ";
                if (newImagesCount > 0)
                    msg += newImagesCount + " new pictures ";
                else
                    msg = "";
            }
        }
        if (msg.length() > 0)
            ImageUtils.createNotification(getApplicationContext(), msg + "added");
    }

    /**
     * Each row gets the shared click listener; below Lollipop it also gets the ripple from
     * createRipple.
     */
    private void initSlider() {
        for (int i = 0; i < sliderViewsId.length; i++) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                createRipple(sliderViewsId[i]);
            findViewById(sliderViewsId[i]).setOnClickListener(clickListener);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to reselect the matching row and restore the title.
        outState.putInt("cId", cId);
        outState.putCharSequence("title", mToolbar.getTitle());
    }

    @Override
    protected void onDestroy() {
        // Releases the AppInitializer state and the image loader singleton; exceptions are ignored
        // so super.onDestroy still runs.
        try {
            AppInitializer.destroy();
            ImageLoader.getInstance().destroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * With the drawer open, back only closes it. With an empty stack, back at the categories root
     * starts the exit flow and elsewhere clicks the categories row to return there. Otherwise the
     * press pops one entry; when only one entry remains, the pop lands on the root, so the root
     * title is restored for rows 0 and 1.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count == 0) {
                if (cId == 0)
                    exit();
                else
                    findViewById(R.id.linAllCategory).performClick();
            } else {
                if (count == 1) {
                    if (cId == 0)
                        setTopTitle("All Categories");
                    else if (cId == 1)
                        setTopTitle("Favourites");
                }
                totalCount += 1;
                // For example, three pops in a row show the more-apps screen on the third, and the
                // count starts again from 0.
                if (totalCount >= 3) {
                    AppInitializer.showMoreApp();
                    totalCount = 0;
                }
                super.onBackPressed();
            }
        }
    }

    private void exit() {
        // nextInt(4) yields 0 to 3: 1, when no interstitial has shown yet, shows only the ad and
        // no dialog; 0 gives the rating dialog with a Rate Now button; every other case gives the
        // plain exit dialog.
        int random = new Random().nextInt(4);
        if (random == 1 && !isAd) {
            isAd = true;
            AppBrain.getAds().showInterstitial(MainActivity.this);
        } else {
            boolean rate = random == 0;
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Exit");
            alert.setMessage("Are you sure want to exit");
            alert.setPositiveButton("Exit",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            AppInitializer.destroy();
                            finish();
                        }
                    });
            if (rate) {
                // Replaces the exit question set above, so the rating prompt is the only message
                // shown.
                alert.setMessage("Please take a moment to Rate App with 5 star");
                alert.setNegativeButton("Rate Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppInitializer.rateUs();
                    }
                });
            }
            // Cancel has no action of its own; the dialog just dismisses.
            alert.setNeutralButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
            try {
                // Back presses arrive on the UI thread, so this runs at once; any failure to show
                // the dialog is ignored.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alert.show();
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    public void setTopTitle(String title) {
        mToolbar.setTitle(title);
    }

    /**
     * Clears the selected state on every row so that only the row marked afterwards stays
     * highlighted.
     */
    private void uncheckAll() {
        for (int i = 0; i < sliderViewsId.length; i++) {
            findViewById(sliderViewsId[i]).setSelected(false);
        }
    }

    /**
     * Opens a new BDHelper on each call, which happens on creation and on every drawer open.
     */
    public void updateFavCount() {
        int count = new BDHelper(this).getFavouriteCount();
        // Concatenation turns the number into text, because TextView.setText with an int treats it
        // as a resource id.
        txtFavCount.setText("" + count);
    }

    public void updateCatCount(int count) {
        txtCatCount.setText("" + count);
    }

    /**
     * Unlike replaceFragment, this leaves the back stack intact and adds no animation; a non-null
     * prevTag names a new back-stack entry so back returns to the replaced screen, while null
     * pushes nothing.
     */
    public void addFragment(Fragment fragment, String tag, String prevTag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment, tag);
        if (prevTag != null)
            ft.addToBackStack(prevTag);
        ft.commit();
    }

    /**
     * Pops everything from the first back-stack entry inclusive before replacing, so a drawer
     * destination always sits on an empty stack; onBackPressed and the click listener rely on a
     * count of 0 meaning the root of a row. For example, two pushed screens are both popped, then
     * the new fragment fades in.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        ft.replace(R.id.container, fragment, tag);
        ft.commit();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the nav drawer is open, hide action items related to the content
        // view
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(GravityCompat.START);
        if (drawerOpen) {
            menu.clear();
            return true;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns the live list, not a copy, so callers see every later refill.
     */
    public List<MediaItem> getItems() {
        return items;
    }

    /**
     * Clears before copying, so the argument must be a different list than the one getItems
     * returns, or the result is empty.
     */
    public void setItems(List<MediaItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Does nothing unless the favourites row is selected; otherwise it keeps only items marked
     * favourite.
     */
    public void setFavItems(List<MediaItem> items) {
        if (cId == 1) {
            this.items.clear();
            for (MediaItem mediaItem : items) {
                if (mediaItem.isFavourite())
                    this.items.add(mediaItem);
            }
        }
    }

    /**
     * Does nothing unless the categories row is selected; otherwise it keeps only items not marked
     * deleted.
     */
    public void setHideItems(List<MediaItem> items) {
        if (cId == 0) {
            this.items.clear();
            for (MediaItem mediaItem : items) {
                if (!mediaItem.isDeleted())
                    this.items.add(mediaItem);
            }
        }
    }
}
