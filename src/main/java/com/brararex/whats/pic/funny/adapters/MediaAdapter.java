/*
 * Backs a grid with one cell per media item: each cell is inflated once, carries a holder for its
 * image view in its tag, and on every bind hands the item's url and that view to the shared
 * loader. Appending items redraws the grid.
 */
package com.brararex.whats.pic.funny.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brararex.whats.pic.funny.MainActivity;
import com.brararex.whats.pic.funny.R;
import com.brararex.whats.pic.funny.lazyloader.MediaLoader;
import com.brararex.whats.pic.funny.model.MediaItem;

import java.util.List;

/**
 * Grid adapter for picture cells; it holds the caller's list as given.
 */
public class MediaAdapter extends BaseAdapter {

    private final List<MediaItem> items;
    private final MediaLoader mediaLoader;
    private final LayoutInflater mInflater;

    public MediaAdapter(MainActivity context, List<MediaItem> datas, MediaLoader mediaLoader) {
        mInflater = context.getLayoutInflater();
        items = datas;
        this.mediaLoader = mediaLoader;
    }

    /**
     * Appends to the very list passed to the constructor, then notifies so the grid rebinds with
     * the larger count.
     */
    public void addAll(List<MediaItem> datas) {
        items.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MediaItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // Only a fresh row is inflated and looked up; a recycled row reuses the holder in its tag.
        if (row == null) {
            row = mInflater.inflate(R.layout.row_media_item, parent, false);
            holder = new ViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // Runs on every bind; the loader keeps the latest url per view, so a late load for the
        // row's older item is not shown here.
        mediaLoader.DisplayImage(items.get(position).getUrl(), holder.imgMedia);
        return row;
    }

    class ViewHolder {
        private final ImageView imgMedia;

        ViewHolder(View view) {
            imgMedia = (ImageView) view.findViewById(R.id.imgMedia);
        }
    }
}
