/*
 * Supplies category rows to a list-style view, where each row shows a category name, an optional
 * badge with the category's new-item count and a thumbnail. The list and the image loader come in
 * through the constructor and are used as given. getView delegates to getCustomView, which reuses
 * recycled rows through a ViewHolder kept in the row's tag and rebinds every field on each call.
 */
package com.brararex.whats.pic.funny.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brararex.whats.pic.funny.MainActivity;
import com.brararex.whats.pic.funny.R;
import com.brararex.whats.pic.funny.lazyloader.LMediaLoader;
import com.brararex.whats.pic.funny.model.CategoryItem;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private final List<CategoryItem> items;
    private final LMediaLoader mediaLoader;
    private final LayoutInflater mInflater;

    public CategoryAdapter(MainActivity context, List<CategoryItem> datas, LMediaLoader mediaLoader) {
        mInflater = context.getLayoutInflater();
        items = datas;
        this.mediaLoader = mediaLoader;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CategoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // A fresh row is inflated with attachToRoot false because the list attaches it itself; its
        // child views are looked up once and cached in the tag for later reuse.
        if (row == null) {
            row = mInflater.inflate(R.layout.row_category_item, parent, false);
            holder = new ViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        CategoryItem item = items.get(position);
        holder.tvName.setText(item.getCatName());
        // The badge is hidden when the count string is empty, and setting GONE in the else branch
        // matters because a recycled row may still show a previous item's badge.
        if (item.getNewCount().length() > 0) {
            holder.tvNewCount.setText(item.getNewCount()+"");
            holder.tvNewCount.setVisibility(View.VISIBLE);
        } else {
            holder.tvNewCount.setVisibility(View.GONE);
        }
        // Called on every bind, recycled rows included, so the image view always gets the current
        // item's URL.
        mediaLoader.DisplayImage(item.getThumbUrl(), holder.imgThumb);
        return row;
    }

    class ViewHolder {
        private final TextView tvName;
        private final TextView tvNewCount;
        private final ImageView imgThumb;

        ViewHolder(View view) {
            imgThumb = (ImageView) view.findViewById(R.id.imgCategory);
            tvName = (TextView) view.findViewById(R.id.tvCategoryName);
            tvNewCount = (TextView) view.findViewById(R.id.textNewCount);
        }

    }
}
