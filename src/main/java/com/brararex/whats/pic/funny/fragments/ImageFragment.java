/*
 * Shows a list of media items as a swipeable full-screen pager, with an options menu to favourite,
 * hide, save or share the current image. The pager, the counter text, the menu and each action
 * read the shared list items at the shared position cIndex, which the page-change listener keeps
 * in step with the pager. Remote images come through ImageLoader, whose disk cache holds a
 * processed copy that saving then reads back. Two handlers drive timing: mHandler hides the top
 * and bottom bars after a delay, and mPlayHandler steps through the pages during playback;
 * onDestroy cancels both.
 */
package com.brararex.whats.pic.funny.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.brararex.whats.pic.funny.R;
import com.brararex.whats.pic.funny.dbhelper.BDHelper;
import com.brararex.whats.pic.funny.model.MediaItem;
import com.brararex.whats.pic.funny.utils.ImageUtils;
import com.brararex.whats.pic.funny.utils.UnUsed;
import com.brararex.whats.pic.funny.widgets.ExtendedViewPager;
import com.brararex.whats.pic.funny.widgets.TouchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the double-tap listener of every page's TouchImageView, so single taps on an image
 * toggle the bars.
 */
public class ImageFragment extends Fragment implements GestureDetector.OnDoubleTapListener {

    /**
     * The fragment's own list: getInstance copies the caller's items into it, and the saved state
     * restores it.
     */
    private List<MediaItem> items = new ArrayList<>();
    private MyPagerAdapter adapter;

    private ImageButton imgNext, imgPlay, imgPrev;
    private ExtendedViewPager pager;
    private DisplayImageOptions options, optionsLocal;
    private LinearLayout linBottom;
    private RelativeLayout relTop;

    /**
     * Index of the page on screen; it picks the item that the menu and all actions work on.
     */
    private int cIndex = 0;
    private TextView tvCount;

    /**
     * Sets the fields directly rather than through arguments, so pos should lie within items for
     * the first page and the counter to match.
     */
    public static ImageFragment getInstance(List<MediaItem> items, int pos) {
        ImageFragment fragment = new ImageFragment();
        fragment.cIndex = pos;
        fragment.items.clear();
        fragment.items.addAll(items);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Recreated with the default constructor, the fragment takes its pages back from the saved
        // state.
        if (savedInstanceState != null && savedInstanceState.containsKey("items")) {
            items = (List<MediaItem>) savedInstanceState.getSerializable("items");
            cIndex = savedInstanceState.getInt("cIndex");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Wrapped in an ArrayList, which is Serializable whatever list type items holds.
        outState.putSerializable("items", new ArrayList<>(items));
        outState.putInt("cIndex", cIndex);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_images, container,
                false);

        // Bold typeface passed to the processor below for the text drawn onto each image.
        final Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);
        // ImageUtils.writeTextOnDrawable may return null; the untouched source bitmap is then kept
        // so the image still shows.
        BitmapProcessor processor = new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap source) {
                Bitmap btm = ImageUtils.writeTextOnDrawable(source, tf);
                if (btm == null) {
                    btm = source;
                }

                return btm;
            }
        };
        // With diskCacheExtraOptions, images up to 4096 by 4096 pass through the processor before
        // they are written to the disk cache, so the cached file that onSave decodes already
        // carries the drawn text.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getActivity()).diskCacheExtraOptions(
                4096, 4096,
                processor).build();
        ImageLoader.getInstance().init(config);

        final BitmapFactory.Options resizeOptions = new BitmapFactory.Options();
        resizeOptions.inSampleSize = 2;
        resizeOptions.inScaled = true;

        // Both option sets cache on disk and decode as RGB_565, two bytes per pixel instead of
        // four for ARGB_8888.
        options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        optionsLocal = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        pager = (ExtendedViewPager) rootView.findViewById(R.id.pager);
        linBottom = (LinearLayout) rootView.findViewById(R.id.linFullViewBottom);
        relTop = (RelativeLayout) rootView.findViewById(R.id.relFullViewTop);
        imgNext = (ImageButton) rootView.findViewById(R.id.imgNext);
        imgPrev = (ImageButton) rootView.findViewById(R.id.imgPrev);
        imgPlay = (ImageButton) rootView.findViewById(R.id.imgPlay);
        tvCount = (TextView) rootView.findViewById(R.id.textCount);

        adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every other action reads cIndex, so it must change before updateViews rebuilds
                // the counter and menu.
                cIndex = position;
                updateViews();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Addition runs left to right before the string join, so cIndex 2 with 5 items shows
        // "3/5", not "21/5".
        tvCount.setText(cIndex + 1 + "/" + adapter.getCount());

        pager.setCurrentItem(cIndex);

        imgPlay.setOnClickListener(clicked);
        imgPrev.setOnClickListener(clicked);
        imgNext.setOnClickListener(clicked);

        final View decorView = getActivity().getWindow().getDecorView();

        // The bars first hide after 3 seconds; taps and button presses later restart the timer at
        // 2 or 3 seconds.
        mHandler.postDelayed(mRunnable, 3000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            hideNavigationBar();


            // Dimming the system bars with low profile is undone by the system when the user
            // touches the screen; the listener then shows the bars and hides them again after 2
            // seconds, and while low profile is on it keeps them hidden.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {

                    if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                        linBottom.setVisibility(View.VISIBLE);
                        relTop.setVisibility(View.VISIBLE);

                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, 2000);
                    } else {
                        mHandler.removeCallbacks(mRunnable);

                        linBottom.setVisibility(View.GONE);
                        relTop.setVisibility(View.GONE);

                    }

                }
            });
        }

        refreshMenu();

        return rootView;
    }

    /**
     * Invalidating the menu makes the system call onPrepareOptionsMenu again, so the icons follow
     * the current item.
     */
    private void refreshMenu() {
        ActivityCompat.invalidateOptionsMenu(getActivity());
    }

    /**
     * Rules: a favourite cannot be hidden, and a hidden item can be neither hidden again nor
     * favourited. For a favourite item the method disables hide and returns early; otherwise hide
     * starts enabled and the last block sets both hide and favourite to not isDeleted, so a hidden
     * item gets both greyed out. A saved item shows a disabled "Saved" entry.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // With no items there is no cIndex to read, so the menu is left as inflated.
        if (items == null || items.size() == 0) {
            return;
        }
        final MenuItem favItem = menu.findItem(R.id.action_favourite);
        final MenuItem saveItem = menu.findItem(R.id.action_save);

        MenuItem action_hide = menu.findItem(R.id.action_hide);

        enableDisableItem(action_hide, true);

        enableDisableItem(favItem, true);

        MediaItem item = items.get(cIndex);
        if (saveItem != null) {

            saveItem.setTitle(item.isDownloaded() ? "Saved" : "Save");
            saveItem.setEnabled(!item.isDownloaded());

        }

        boolean isFav = item.isFavourite();
        if (favItem != null) {

            favItem.setIcon(isFav ? R.drawable.ic_menu_liked
                    : R.drawable.ic_menu_like);

            if (action_hide != null && isFav) {
                enableDisableItem(action_hide, false);
                return;
            } else {
                enableDisableItem(action_hide, true);
            }

        }

        if (action_hide != null) {
            enableDisableItem(action_hide, !item.isDeleted());
            enableDisableItem(favItem, !item.isDeleted() ? true : false);
        }
    }

    /**
     * A disabled item's icon gets alpha 130 of 255, about half opacity, so it also looks inactive;
     * null items are skipped.
     */
    private void enableDisableItem(MenuItem item, boolean enable) {
        if (item != null) {
            item.setEnabled(enable);
            if (item.getIcon() != null)
                item.getIcon().setAlpha(enable ? 255 : 130);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only this fragment's menu_status entries in the action bar.
        menu.clear();
        inflater.inflate(R.menu.menu_status, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;

        if (item.getItemId() == R.id.action_favourite) {
            onFavourite();
        } else if (item.getItemId() == R.id.action_save) {
            onSave(true);
        } else if (item.getItemId() == R.id.action_hide) {
            onHide();
        } else if (item.getItemId() == R.id.action_whatsapp) {
            whatsAppImage();
        } else if (item.getItemId() == R.id.action_share) {
            shareImage();
        } else if (item.getItemId() == R.id.action_fullScreen) {
            fullScreen();
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    /**
     * Hides the top bar and the action bar; the bottom buttons keep their state.
     */
    private void fullScreen() {

        try {
            relTop.setVisibility(View.GONE);
            hideTitle();
        } catch (Exception e) {
        }
    }

    private Toast mToast;
    private Handler mHandler = new Handler();

    /**
     * Called on each page change, so the counter and menu follow the page.
     */
    private void updateViews() {
        tvCount.setText(cIndex + 1 + "/" + adapter.getCount());
        refreshMenu();
    }

    /**
     * The toggle direction comes from the item's flag before the change: favourite becomes
     * unfavourite and back. The flag and menu change only when BDHelper reports a result above
     * zero.
     */
    private void onFavourite() {

        MediaItem item = items.get(cIndex);

        long result = new BDHelper(getActivity()).updateAsFavMedia(item);

        if (result > 0) {
            boolean isAdded = item.isFavourite() ? false : true;
            items.get(cIndex).setFavourite(isAdded);
            refreshMenu();
            showMessage(isAdded ? "Image added in favourites"
                    : "Image removed from favourite");
        }

    }

    /**
     * Cancelling the previous toast shows the newest message at once instead of queuing it behind
     * older ones.
     */
    private void showMessage(String message) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * Same toggle pattern as onFavourite, on the deleted flag that marks an item hidden.
     */
    private void onHide() {

        MediaItem item = items.get(cIndex);

        long result = new BDHelper(getActivity()).updateAsHideMedia(item);

        if (result > 0) {
            boolean isAdded = item.isDeleted() ? false : true;
            items.get(cIndex).setDeleted(isAdded);
            refreshMenu();
            showMessage(isAdded ? "Image Hidden" : "Image Showed");
        }

    }

    /**
     * Decodes the image from ImageLoader's disk cache file for the item's URL, writes it through
     * ImageUtils.onSave, then records the path with BDHelper and on the item. Returns the written
     * file, or null when no cached file, bitmap or saved file is obtained. With show false the
     * toast is skipped, which is how the share actions save quietly.
     */
    private File onSave(boolean show) {

        File savedFile = null;
        MediaItem item = items.get(cIndex);

        File f = ImageLoader.getInstance().getDiskCache().get(item.getUrl());
        if (f.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
            if (bitmap != null) {
                savedFile = ImageUtils.onSave(item, bitmap);
                if (savedFile != null) {

                    long result = new BDHelper(getActivity())
                            .updateAsSavedMedia(item.getId(),
                                    savedFile.getAbsolutePath());
                    if (result > 0) {
                        item.setSavedPath(savedFile.getAbsolutePath());
                        refreshMenu();
                        boolean isAdded = item.isDownloaded();
                        if (show == true) {
                            showMessage(isAdded ? "Image Saved :"
                                    + savedFile.getAbsolutePath()
                                    : "Image not saved");
                        }

                    }
                }
            }
        }
        return savedFile;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Pages map one to one onto items; each page view is built on demand and dropped when the
     * pager discards it.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {

            // With a non-null root, inflate attaches the layout to the new LinearLayout and
            // returns that wrapper, so v is the wrapper around the inflated layout.
            View v = getActivity()
                    .getLayoutInflater()
                    .inflate(R.layout.layout_image,
                            new LinearLayout(getActivity()));
            TouchImageView img = (TouchImageView) v
                    .findViewById(R.id.imgZoomView);

            img.setOnDoubleTapListener(ImageFragment.this);

            MediaItem item = items.get(position);
            // The warning appears each time a page for an unsaved item is built while offline; the
            // load is still attempted.
            if (!UnUsed.isOnline(getActivity()) && !item.isDownloaded()) {
                showMessage("No Internet Connection");

            }

            String path = item.isDownloaded() ? "file://" + item.getSavedPath()
                    : item.getUrl();

            ImageLoader.getInstance().displayImage(
                    path,
                    img,
                    item.isDownloaded() ? optionsLocal : options,
                    new ImageLoadListener(
                            (ViewSwitcher) v.findViewById(R.id.viewSwicher),
                            position));

            ((ViewPager) container).addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            return v;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == ((View) object);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no state of its own; pages are rebuilt from
            // items.
            return null;
        }

    }

    /**
     * Any button press shows the action bar and stops playback. Next and previous wrap around:
     * with 5 items, next from index 4 gives 5, which becomes 0, and previous from 0 gives -1,
     * which becomes 4. Both then restart the 2 second hide timer.
     */
    private View.OnClickListener clicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showTitle();
            mPlayHandler.removeCallbacks(mPlayRunnable);
            if (v.getId() == R.id.imgNext) {
                int index = pager.getCurrentItem();
                ++index;
                if (index >= adapter.getCount()) {
                    index = 0;
                }
                pager.setCurrentItem(index, true);
            } else if (v.getId() == R.id.imgPrev) {
                int index = pager.getCurrentItem();
                --index;
                if (index < 0) {
                    index = adapter.getCount() - 1;
                }
                pager.setCurrentItem(index, true);
            } else if (v.getId() == R.id.imgPlay) {

                // Play returns early so the hide timer is not restarted; onPlay hides the bars
                // itself.
                mHandler.removeCallbacks(mRunnable);
                hideNavigationBar();
                onPlay();
                return;

            }
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 2000);
        }
    };

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Toggles the two bars; showing them restarts a 3 second hide timer, hiding them cancels it.
     * Returning true marks the tap as consumed.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        mPlayHandler.removeCallbacks(mPlayRunnable);
        showTitle();
        if (linBottom.getVisibility() == View.VISIBLE) {
            linBottom.setVisibility(View.GONE);
            relTop.setVisibility(View.GONE);
            mHandler.removeCallbacks(mRunnable);
        } else {
            mHandler.removeCallbacks(mRunnable);
            linBottom.setVisibility(View.VISIBLE);
            relTop.setVisibility(View.VISIBLE);
            mHandler.postDelayed(mRunnable, 3000);
        }
        return true;
    }

    /**
     * Pending runnables are removed so no callback touches views after the fragment is gone. The
     * action bar and system UI flags are restored for the activity, and exceptions, such as from a
     * missing activity, are swallowed so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            mHandler.removeCallbacks(mRunnable);
            mPlayHandler.removeCallbacks(mPlayRunnable);
            ImageLoader.getInstance().stop();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                final View decorView = getActivity().getWindow().getDecorView();
                showTitle();
                decorView.setSystemUiVisibility(0);
            }

        } catch (Exception e) {
        }
        super.onDestroy();

    }

    /**
     * Low profile only dims the system bars; the visibility listener set in onCreateView reacts to
     * the change.
     */
    private void hideNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            try {
                final View decorView = getActivity().getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                decorView.setSystemUiVisibility(uiOptions);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Hides both bars, but only when the bottom bar is still visible.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (linBottom.getVisibility() == View.VISIBLE) {
                linBottom.setVisibility(View.GONE);
                relTop.setVisibility(View.GONE);

            }

        }
    };

    /**
     * Saves the current image first and sends only the written file, through an intent tied to one
     * fixed package. Failures, such as no app to receive it, are swallowed.
     */
    private void whatsAppImage() {

        try {
            File f = onSave(false);
            if (f != null && f.exists()) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The stream is a content URI of the saved file, readable by the app it goes to.
                sendIntent.putExtra(Intent.EXTRA_STREAM, getStreamUri(f));
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.setPackage("com.whatsapp");

                sendIntent.setType("image/jpeg");
                startActivity(sendIntent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same saved-file send as above, but through the system chooser to any app that accepts JPEG
     * images.
     */
    private void shareImage() {

        try {
            File f = onSave(false);
            if (f != null && f.exists()) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, getStreamUri(f));
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.setType("image/jpeg");
                startActivity(Intent.createChooser(sendIntent, "Share via"));

            }
        } catch (Exception e) {
        }
    }

    /**
     * The authority must match the FileProvider declared for this package, and the file must lie
     * under one of its configured paths, or getUriForFile throws, which the callers catch.
     */
    private Uri getStreamUri(File f) {
        return FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", f);
    }

    private Handler mPlayHandler = new Handler();

    /**
     * On the last page there is nothing to advance to, so only the action bar is shown. Otherwise
     * the bars are hidden and the first step is scheduled after 2 seconds.
     */
    private void onPlay() {
        if (pager.getCurrentItem() >= adapter.getCount() - 1) {
            showTitle();
        } else {
            hideTitle();
            linBottom.setVisibility(View.GONE);
            relTop.setVisibility(View.GONE);

            mPlayHandler.removeCallbacks(mPlayRunnable);
            mPlayHandler.postDelayed(mPlayRunnable, 2000);
        }
    }

    /**
     * The cast and getSupportActionBar assume an AppCompatActivity with an action bar; any
     * exception is printed and ignored.
     */
    private void showTitle() {
        try {
            if (!((AppCompatActivity) getActivity()).getSupportActionBar().isShowing()) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideTitle() {
        try {
            if (((AppCompatActivity) getActivity()).getSupportActionBar().isShowing()) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances one page every 2 seconds and reschedules itself. With 5 items, playback from index
     * 1 visits 2, 3 and 4; the next run computes 5, shows the action bar and stops.
     */
    private Runnable mPlayRunnable = new Runnable() {

        @Override
        public void run() {
            int index = pager.getCurrentItem();
            ++index;
            if (index >= adapter.getCount()) {

                showTitle();
                mPlayHandler.removeCallbacks(mPlayRunnable);
                return;
            }
            pager.setCurrentItem(index, true);
            mPlayHandler.postDelayed(mPlayRunnable, 2000);

        }
    };

    /**
     * Switches the page's ViewSwitcher between the image and an animated progress view while
     * ImageLoader works.
     */
    private class ImageLoadListener implements ImageLoadingListener {

        private ViewSwitcher viewSwitcher;

        @SuppressWarnings("deprecation")
        private ImageLoadListener(final ViewSwitcher viewSwitcher, int index) {
            this.viewSwitcher = viewSwitcher;
            final ImageView img = (ImageView) viewSwitcher
                    .findViewById(R.id.progress);
            img.setBackgroundResource(R.drawable.progress);
            // The frame animation is started in a posted runnable, so it runs after the view has
            // been attached; a background that is not an AnimationDrawable is ignored.
            img.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        AnimationDrawable frameAnimation = (AnimationDrawable) img
                                .getBackground();
                        frameAnimation.start();
                    } catch (Exception e) {
                    }

                }
            });

        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // Child 1 holds the progress view and is shown while loading; child 0, the image,
            // returns on completion.
            viewSwitcher.setDisplayedChild(1);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            try {
                viewSwitcher.setDisplayedChild(0);

            } catch (Exception e) {
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }
}
