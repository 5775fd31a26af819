/*
 * Shows the categories stored in the database as a two-column grid and opens a media-list fragment
 * for the category the user taps. onCreateView builds the views and an image loader, then starts
 * LoadCatAsync, which reads the categories on a worker thread. Back on the main thread, the task
 * stores them in the items field, reports their number to MainActivity, and attaches the adapter
 * and the tap listener. The options menu shows a badge with the hidden count from BDHelper, and
 * either tapping the badge or selecting the item calls unhideAll. onDestroy cancels a task that is
 * still running, and onLowMemory clears the loader's cache.
 */
package com.brararex.whats.pic.funny.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Gravity;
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
import android.widget.Toast;

import com.brararex.whats.pic.funny.MainActivity;
import com.brararex.whats.pic.funny.R;
import com.brararex.whats.pic.funny.adapters.CategoryAdapter;
import com.brararex.whats.pic.funny.dbhelper.BDHelper;
import com.brararex.whats.pic.funny.lazyloader.LMediaLoader;
import com.brararex.whats.pic.funny.model.CategoryItem;
import com.brararex.whats.pic.funny.utils.IConstants;

import java.util.ArrayList;
import java.util.List;

public class AllCategoriesFragment extends Fragment {
    private CategoryAdapter mAdapter;
    private LoadCatAsync mAsync;
    private LMediaLoader mediaLoader;
    private GridView mGridView;
    private ImageView progressBar;
    /**
     * Replaced as a whole by the task's query result, never appended to, and stays empty until the
     * task finishes.
     */
    private List<CategoryItem> items = new ArrayList<CategoryItem>();
    private TextView mEmptyTextView;


    /**
     * The null check covers a low-memory call that arrives before onCreateView has created the
     * loader.
     */
    public void onLowMemory() {
        if (mediaLoader != null) {
            mediaLoader.clearCache();
        }
        super.onLowMemory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked for this fragment, so the unhide
        // badge would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_categoies, container, false);
        mGridView = (GridView) rootView.findViewById(R.id.gridCategories);
        mGridView.setNumColumns(2);
        mediaLoader = new LMediaLoader(getActivity(), R.drawable.whatspic);
        progressBar = (ImageView) rootView.findViewById(R.id.progress_circular);
        mEmptyTextView = (TextView) rootView.findViewById(R.id.empty);
        // A fresh task is made each time the view is built, because an AsyncTask instance can be
        // executed only once.
        mAsync = new LoadCatAsync();
        mAsync.execute();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // A cancelled AsyncTask skips onPostExecute, so the views are not updated after the
        // fragment is gone.
        if (mAsync != null && mAsync.getStatus() != AsyncTask.Status.FINISHED) {
            mAsync.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops menu items added by the activity or other fragments, leaving only
        // menu_category.
        menu.clear();
        inflater.inflate(R.menu.menu_category, menu);
        final MenuItem item = menu.findItem(R.id.action_unhide);
        if (item != null) {
            BDHelper bdHelper = new BDHelper(getActivity());
            int count = bdHelper.getHiddenCount();
            // With no hidden entries the item is hidden rather than showing a zero badge.
            if (count == 0) {
                item.setVisible(false);
            } else {
                // A tap on a custom action view does not reach onOptionsItemSelected, so the
                // unhide logic is repeated in this listener.
                View menu_hotlist = MenuItemCompat.getActionView(item);
                TextView ui_hot = (TextView) menu_hotlist.findViewById(R.id.hotlist_hot);
                // Appending "" turns the count into text; passing the int alone would make setText
                // look it up as a string resource id.
                ui_hot.setText(count + "");
                menu_hotlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BDHelper helper = new BDHelper(getActivity());
                        // The toast and the hiding of the item happen only when unhideAll returns
                        // true; otherwise the badge keeps its old count.
                        if (helper.unhideAll()) {
                            Toast.makeText(getActivity(), "All Hidden Reset Successfully", Toast.LENGTH_LONG).show();
                            item.setVisible(false);
                        }

                    }
                });
                menu_hotlist.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {
                        // A long press only shows a hint near the top right, 20 px from the edge
                        // and at the badge's bottom.
                        Toast mToast = Toast.makeText(getActivity(), "Clear Hidden", Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.TOP | Gravity.RIGHT,
                                20, view.getBottom());
                        mToast.show();
                        return true;
                    }
                });
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = true;

        switch (item.getItemId()) {

            case R.id.action_unhide:

                BDHelper helper = new BDHelper(getActivity());
                if (helper.unhideAll()) {
                    Toast.makeText(getActivity(), "All Hidden Reset Successfully", Toast.LENGTH_LONG).show();
                    item.setVisible(false);
                }
                break;
            default:
                // Ids this fragment does not handle go to the default handling, which decides
                // whether they count as consumed.
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }


    private class LoadCatAsync extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // The animated progress image shows while loading and is swapped back to p_1 once
            // loading ends.
            progressBar.setImageResource(R.drawable.progress);

        }

        @Override
        protected Void doInBackground(Void... params) {
            BDHelper db = new BDHelper(getActivity());
            // The result is read only in onPostExecute, which runs on the main thread after this
            // method returns.
            items = db.getCategories();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            progressBar.setImageResource(R.drawable.p_1);
            // A null or empty result leaves the grid without an adapter, shows the empty text and
            // skips the category count update.
            if (items != null && items.size() > 0) {
                ((MainActivity) getActivity()).updateCatCount(items.size());
                mAdapter = new CategoryAdapter((MainActivity) getActivity(), items, mediaLoader);
                mGridView.setAdapter(mAdapter);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        CategoryItem item = mAdapter.getItem(position);
                        Bundle bundle = new Bundle();
                        bundle.putInt(IConstants.KEY_CATEGORY_ID, item.getCatId());
                        // Any non-empty new-count text, such as "3", sets the flag that
                        // AllImageFragment passes to its media query.
                        bundle.putBoolean(IConstants.KEY_HASNEW, item.getNewCount().length() > 0);
                        bundle.putString(IConstants.KEY_CATEGORY_NAME, item.getCatName());
                        // The bundle's id, flag and name let AllImageFragment choose its query and
                        // set its title.
                        Fragment fragment = new AllImageFragment();
                        fragment.setArguments(bundle);
                        ((MainActivity) getActivity()).addFragment(fragment, IConstants._TAG_MEDIA_LIST, IConstants._TAG_ALL_CATEGORY);
                    }
                });

            } else {
                mEmptyTextView.setVisibility(View.VISIBLE);
            }
        }

    }


}
