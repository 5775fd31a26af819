/*
 * Shows a three-column grid of media for one category, or the favourites when the category id is
 * zero or less, and opens an ImageFragment for the tapped item. The arguments bundle set by the
 * category screen selects the query and supplies the title. LoadMediaAsync queries BDHelper on a
 * worker thread and hands a non-empty result to MainActivity.setItems. Back on the main thread it
 * attaches the adapter and the tap listener. update() reuses the list held by MainActivity and
 * starts a new task only when that list is null or empty. The options menu offers a plain-text
 * share intent with a store link built from the package name.
 */
package com.brararex.whats.pic.funny.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brararex.whats.pic.funny.MainActivity;
import com.brararex.whats.pic.funny.R;
import com.brararex.whats.pic.funny.adapters.MediaAdapter;
import com.brararex.whats.pic.funny.dbhelper.BDHelper;
import com.brararex.whats.pic.funny.lazyloader.MediaLoader;
import com.brararex.whats.pic.funny.model.MediaItem;
import com.brararex.whats.pic.funny.utils.IConstants;

import java.util.ArrayList;
import java.util.List;

public class AllImageFragment extends Fragment {
    private MediaAdapter mAdapter;
    private LoadMediaAsync mAsync;
    private MediaLoader mMediaLoader;
    private GridView mGridView;
    private ImageView progressBar;
    /**
     * Set either by the task or by update() from MainActivity.getItems(), and passed whole to
     * ImageFragment along with the tapped position.
     */
    private List<MediaItem> items = new ArrayList<MediaItem>();
    private TextView mEmptyTextView;

    public void onLowMemory() {
        if (mMediaLoader != null) {
            mMediaLoader.clearCache();
        }
        super.onLowMemory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_categoies, container, false);
        // The arguments bundle is read here without a null check, so this fragment must be given
        // one before it is shown. The title changes only when a name is present.
        if (getArguments().containsKey(IConstants.KEY_CATEGORY_NAME)) {
            ((MainActivity) getActivity()).setTopTitle(getArguments().getString(IConstants.KEY_CATEGORY_NAME));
        }
        // The loader must exist before the task finishes, because onPostExecute hands it to the
        // adapter.
        mMediaLoader = new MediaLoader(getActivity(), R.drawable.whatspic);
        mGridView = (GridView) rootView.findViewById(R.id.gridCategories);
        mGridView.setNumColumns(3);
        progressBar = (ImageView) rootView.findViewById(R.id.progress_circular);
        mEmptyTextView = (TextView) rootView.findViewById(R.id.empty);
        // A fresh task is made per view, because an AsyncTask instance can be executed only once.
        mAsync = new LoadMediaAsync();
        mAsync.execute();

        return rootView;
    }

    @Override
    public void onDestroy() {
        if (mAsync != null && mAsync.getStatus() != AsyncTask.Status.FINISHED) {
            mAsync.cancel(true);
        }
        super.onDestroy();
    }


    private void onImageSelect(int pos, View mLayout) {

        // The current list and the tapped position are handed over together, so the position
        // indexes into this same list.
        Fragment fragment = ImageFragment.getInstance(items, pos);
        ((MainActivity) getActivity()).addFragment(fragment, IConstants._TAG_MEDIA, IConstants._TAG_MEDIA_LIST);

    }

    /**
     * The activity's stored list is used when it is non-empty. It is added to an existing adapter,
     * or a new adapter is created. An empty or null list triggers a fresh database load. Both the
     * favourites branch and the category branch follow these steps.
     */
    public void update() {
        if (getArguments() != null && getArguments().containsKey(IConstants.KEY_CATEGORY_ID)) {
            // The key's presence is checked above, so the default of 1 does not apply here.
            int id = getArguments().getInt(IConstants.KEY_CATEGORY_ID, 1);
            if (id <= 0) {
                //favourites page
                items = ((MainActivity) getActivity()).getItems();
                if (items != null && items.size() > 0) {
                    if (mAdapter != null) {
                        mAdapter.addAll(items);
                    } else {
                        mAdapter = new MediaAdapter((MainActivity) getActivity(), items, mMediaLoader);
                        mGridView.setAdapter(mAdapter);
                    }
                } else {
                    // A new task instance is created, since the earlier one cannot be executed
                    // again.
                    mAsync = new LoadMediaAsync();
                    mAsync.execute();
                }


            } else {
                items = ((MainActivity) getActivity()).getItems();
                if (items != null && items.size() > 0) {
                    if (mAdapter != null) {
                        mAdapter.addAll(items);
                    } else {
                        mAdapter = new MediaAdapter((MainActivity) getActivity(), items, mMediaLoader);
                        mGridView.setAdapter(mAdapter);
                    }
                } else {
                    mAsync = new LoadMediaAsync();
                    mAsync.execute();
                }

            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        // The menu is cleared first so that only menu_about's items, including the share item,
        // remain.
        inflater.inflate(R.menu.menu_about, menu);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        if (shareItem != null) {

            ShareActionProvider mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
            // Set the share content.
            if (mShareActionProvider != null)
                mShareActionProvider.setShareIntent(getShareIntent());
        }
    }

    /**
     * Builds an ACTION_SEND text/plain intent with a subject and a body that joins the app name
     * and a store address formed from the activity's package name. It needs an attached activity.
     */
    protected Intent getShareIntent() {


        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setType("text/plain");
        mIntent.putExtra(Intent.EXTRA_SUBJECT, "Try This Awesome Pictures (many categories) collection for WhatsApp ,Facebook etc.");
        mIntent.putExtra(Intent.EXTRA_TEXT, "Hey Check out this awesome  " + getString(R.string.app_name) +
                " app \n" + "Now available on Google play store,You can also download it from " + "\"https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + "\"");


        return mIntent;

    }

    private class LoadMediaAsync extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setImageResource(R.drawable.progress);
        }

        @Override
        protected Void doInBackground(Void... params) {
            BDHelper db = new BDHelper(getActivity());
            Bundle bundle = getArguments();
            // Without a bundle or category id, items keeps its earlier value, which is an empty
            // list on a first load, so the empty text shows.
            if (bundle != null && bundle.containsKey(IConstants.KEY_CATEGORY_ID)) {
                int id = bundle.getInt(IConstants.KEY_CATEGORY_ID, 1);
                // A positive id loads that category, filtered by the new-items flag. Zero or a
                // negative id loads the favourites instead.
                if (id > 0) {
                    // getBoolean returns false when the flag is absent.
                    boolean isNew = bundle.getBoolean(IConstants.KEY_HASNEW);
                    items = db.getMediaByCategoriesId(id, isNew);
                } else {
                    items = db.getFavouriteMedia();
                }

            }

            // This runs on the background thread, so MainActivity.setItems is called off the main
            // thread; once the fragment has left and cancelled the task, the activity is not touched.
            if (items != null && items.size() > 0 && !isCancelled()) {
                ((MainActivity) getActivity()).setItems(items);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress image is reset before hiding, so the next load starts from p_1.
            progressBar.setImageResource(R.drawable.p_1);
            progressBar.setVisibility(View.GONE);
            if (items != null && items.size() > 0) {
                // A fresh adapter replaces any adapter that update() attached earlier.
                mAdapter = new MediaAdapter((MainActivity) getActivity(), items, mMediaLoader);
                mGridView.setAdapter(mAdapter);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        onImageSelect(position, view);

                    }
                });
            } else {
                // Reached on a null or empty result. The grid keeps whatever adapter it had
                // before.
                mEmptyTextView.setVisibility(View.VISIBLE);
            }
        }
    }
}
