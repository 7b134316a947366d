/*
 * Fills a grid with one image cell per map, taking the picture URL from the map's "coverUrl"
 * entry. getView inflates a cell only when no recycled view is given and caches its ImageView in a
 * holder kept in the view's tag. It loads the image through LoadImageHelp, passing R.mipmap.icon2
 * as the last argument.
 */
package com.mivonia.xinpartymember.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.util.LoadImageHelp;

import java.util.List;
import java.util.Map;

public class ActivityInfoGridViewAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes to the caller's list show after notifyDataSetChanged.
     */
    List<Map> list;
    Context context;

    public ActivityInfoGridViewAdapter(Context _context,List<Map> _list) {
        this.list = _list;
        context = _context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map model = (Map) getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The inflater service is looked up again for every newly inflated cell.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_info_gridview,null);
            viewHolder.img_thumb = (ImageView) convertView.findViewById(R.id.activity_info_gridview_ItemImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The cast throws ClassCastException if "coverUrl" holds a value that is not a String; a
        // missing key gives null, which takes the else branch.
        String logoUrl = (String) model.get("coverUrl");
        // With a null or empty URL the cell gets the placeholder, not the previous entry's image.
        if (!TextUtils.isEmpty(logoUrl)) {
            LoadImageHelp.loadImageWith(context, logoUrl, viewHolder.img_thumb,true,R.mipmap.icon2);
        } else {
            LoadImageHelp.loadImageWith(context, "", viewHolder.img_thumb,true,R.mipmap.icon2);
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView img_thumb;
    }
}
