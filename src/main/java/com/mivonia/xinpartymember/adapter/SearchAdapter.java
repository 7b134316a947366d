/*
 * Shows search results, one row per SearchModel, with a thumbnail, title and description. getView
 * gets the result through getItem and inflates activity_search_item1, storing its views in a
 * ViewHolder tag, only for a new row. On every call it loads the thumbnail and sets both texts.
 * For results of type "user" the description is partly masked before display.
 */
package com.mivonia.xinpartymember.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.model.SearchModel;
import com.mivonia.xinpartymember.util.LoadImageHelp;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

    private Context context;
    private List<SearchModel> dataSource = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public SearchAdapter(Context context, List<SearchModel> dataSource) {
        this.context = context;
        // The caller's list is held by reference rather than copied.
        this.dataSource = dataSource;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not an identity of the result.
        return position;
    }

    private static class ViewHolder {
        ImageView imageView_thumb;
        TextView textView_title;
        TextView textView_desc;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SearchModel item = (SearchModel) getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            View view = mLayoutInflater.inflate(R.layout.activity_search_item1, null);

            viewHolder.textView_title = (TextView) view.findViewById(R.id.activity_search_item1_title);
            viewHolder.textView_desc = (TextView) view.findViewById(R.id.activity_search_item1_desc);
            viewHolder.imageView_thumb = (ImageView) view.findViewById(R.id.activity_search_item1_imageview);
            view.setTag(viewHolder);
            convertView = view;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String title = item.getTitle();
        String desc = item.getDescription();
        String url = item.getCoverUrl();
        String type = item.getType();
        // A null or empty URL gives the loader an empty path, which shows the placeholder, so a
        // recycled row does not keep the previous item's thumbnail. TextUtils.isEmpty already
        // covers null.
        if (url != null && !TextUtils.isEmpty(url)) {
            LoadImageHelp.loadImageWith(context, url, viewHolder.imageView_thumb, false, R.mipmap.icon2);
        } else {
            LoadImageHelp.loadImageWith(context, "", viewHolder.imageView_thumb, false, R.mipmap.icon2);
        }
        // Masking applies only when type equals "user"; a null, empty or other type leaves the
        // description as is. For the 11-character description "abcdefghijk" the result is
        // "abc****hijk". Characters past the eleventh are dropped, and descriptions under 11
        // characters stay whole.
        if (type != null && !TextUtils.isEmpty(type)) {
            // mask the middle digits of a user's description
            if (type.equals("user"))
                if (desc != null && desc.length() >= 11) desc = desc.substring(0, 3) + "****" + desc.substring(7, 11);
        }
        // Both texts are set on every call, so a recycled row shows this result, not the previous
        // one.
        viewHolder.textView_title.setText(title);
        viewHolder.textView_desc.setText(desc);

        return convertView;
    }
}
