/*
 * Shows promoted apps in a list under a parallax header and opens a tapped app's store page.
 * onCreateView binds an empty placeholder adapter, then requests a PROMOTION update from
 * UpddateHandler. The callback refills the shared data list from the "apps" array, swaps in a
 * PromoAdapter over it and sets the click handler. The LMediaLoader made in onCreateView loads row
 * thumbnails and is cleared on low memory.
 */
package com.brararex.whats.pic.funny.promo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brararex.whats.pic.funny.AppInitializer;
import com.brararex.whats.pic.funny.R;
import com.brararex.whats.pic.funny.lazyloader.LMediaLoader;
import com.brararex.whats.pic.funny.sync.UpdateAsync;
import com.brararex.whats.pic.funny.sync.UpddateHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoFragment extends Fragment {

	PromoAdapter mAdapter;
	/**
	 * Empty placeholder so the list has an adapter until promotion data arrives.
	 */
	private String[] title = new String[] {};
	/**
	 * Backing list read by PromoAdapter; it is cleared and refilled each time promotion JSON is
	 * received.
	 */
	private List<PromoItem> data = new ArrayList<PromoItem>();

	private ParallaxListView mListView;
	private LMediaLoader mediaLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onLowMemory() {
		if (mediaLoader != null)
			mediaLoader.clearCache();

		super.onLowMemory();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_explore, container,
				false);

		mediaLoader = new LMediaLoader(getActivity(), R.drawable.whatspic);

		mListView = (ParallaxListView) rootView.findViewById(R.id.promoList);
		mListView.setParallaxView(inflater
				.inflate(R.layout.header, container, false));
		mListView
				.setAdapter(new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_1, title));

		// The request is skipped entirely if another update task is already running; in that case
		// this callback never fires and the list stays empty.
		UpddateHandler.checkUpdate(getActivity(),
				new UpddateHandler.IDataReciver() {

					// With the PROMOTION type this is reached only when the promotion asset could
					// not be read, and nothing is shown then.
					@Override
					public void onDataReceivedComplete(boolean toUpdate) {
					}

					// Runs from the task's onPostExecute, so views can be touched here; the
					// returned boolean is ignored on that path.
					@Override
					public boolean onDataReceived(JSONObject job) {
						try {
							if (job != null) {
								data.clear();
								// A missing "apps" array throws here and is caught below, which
								// leaves the placeholder adapter in place.
								JSONArray jArr = job.getJSONArray("apps");
								for (int i = 0; i < jArr.length(); i++) {
									JSONObject app = jArr.getJSONObject(i);
									try {
										// Entries that PromoItem rejects with an exception are
										// skipped, so the list may hold fewer rows than the array.
										PromoItem item = new PromoItem(app);
										data.add(item);
									} catch (Exception e) {

									}

								}
								mAdapter = new PromoAdapter();
								mListView.setAdapter(mAdapter);
								
								mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
										// the header view takes the first list position
										int pos = position - 1;
										try{
											// Tapping the header gives pos -1, which makes
											// data.get throw; the catch below swallows it, so the
											// header does nothing.
											PromoItem item = mAdapter.getItem(pos);
											if(item != null)
											{
												openAppOnMarket(item.getPackageName());
											}
										}catch (Exception e){
											
										}
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return false;
					}
				}, UpdateAsync.FILETYPE.PROMOTION);

		return rootView;
	}

	/**
	 * Tries the market URI first; if no activity can handle it, startActivity throws and the web
	 * store URL is opened instead.
	 */
	private void openAppOnMarket(String pName) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + pName));
			getActivity().startActivity(i);
		} catch (Exception e) {
			Intent i = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ pName));
			getActivity().startActivity(i);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
		inflater.inflate(R.menu.menu_explore, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_more_apps) {
			AppInitializer.showMoreApp();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Must be built once data is filled and while the fragment is attached, since the constructor
	 * calls getActivity().
	 */
	private class PromoAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public PromoAdapter() {
			inflater = getActivity().getLayoutInflater();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public PromoItem getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			ViewHolder holder;
			// The ViewHolder cached in the row's tag spares findViewById calls on recycled rows.
			if (row == null) {
				row = inflater.inflate(R.layout.row_promo, parent, false);
				holder = new ViewHolder(row);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			PromoItem item = data.get(position);

			holder.tvAppName.setText(item.getAppName());
			holder.tvMessage.setText(item.getMessage());

			mediaLoader.DisplayImage(item.getThumbUrl(), holder.imgThumb);

			return row;
		}

		private class ViewHolder {
			private TextView tvAppName, tvMessage;
			private ImageView imgThumb;

			public ViewHolder(View v) {
				tvAppName = (TextView) v.findViewById(R.id.tvPromotApp);
				tvMessage = (TextView) v.findViewById(R.id.tvPromotMessage);
				imgThumb = (ImageView) v.findViewById(R.id.imgPromotThumb);
			}
		}
	}
}
