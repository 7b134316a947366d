/*
 * Fills a list with one row per ActivityModel: a cover image loaded through LoadImageHelp, the
 * title, the start date after "时间:" and the address after "地点:". getView inflates a row only when
 * no recycled view is offered. It keeps the row's child views in a ViewHolder stored in the view's
 * tag, so recycled rows skip the findViewById lookups. The adapter reads the caller's list
 * directly, so the caller changes that list and then calls notifyDataSetChanged to update the
 * rows.
 */
package com.mivonia.xinpartymember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.model.ActivityModel;
import com.mivonia.xinpartymember.util.LoadImageHelp;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * The empty initial list is replaced by the constructor argument, so the adapter and the
     * caller share one instance.
     */
    private List<ActivityModel> dataSource = new ArrayList<>();

    public ActivityAdapter(Context context, List<ActivityModel> dataSource) {

        this.context = context;
        this.dataSource = dataSource;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Ids are positions, so an item's id shifts when rows are added or removed before it.
        return position;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityModel model = (ActivityModel) getItem(position);
        ViewHolder viewHolder;
        // A fresh row is inflated and gets its holder attached; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.activity_activity_items, null);
            viewHolder.img_thumb = (ImageView) convertView.findViewById(R.id.activity_activity_item1_img1);
            viewHolder.textView_title = (TextView) convertView.findViewById(R.id.activity_activity_item1_title);
            viewHolder.textView_date = (TextView) convertView.findViewById(R.id.activity_activity_item1_date);
            viewHolder.textView_num = (TextView) convertView.findViewById(R.id.acitvity_activity_item1_num);
            viewHolder.textView_didian = (TextView) convertView.findViewById(R.id.acitvity_activity_item1_didian);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String path = model.getCoverUrl();
        LoadImageHelp.loadImageWith(context, path, viewHolder.img_thumb, false, R.mipmap.icon2);
        String title = model.getTitle();
        String date = model.getStartDate();
        String didian = model.getAddress();
        // Every text is set on each call so a recycled row never keeps the previous item's values;
        // Java string concatenation shows a null date or address as the word null.
        viewHolder.textView_title.setText(title);
        viewHolder.textView_date.setText("时间:" + date);
        viewHolder.textView_didian.setText("地点:" + didian);

        return convertView;
    }


    /**
     * Caches a row's child views, which are found once when the row is inflated.
     */
    private static class ViewHolder {
        ImageView img_thumb;
        TextView textView_title;
        TextView textView_date;
        TextView textView_num;
        TextView textView_didian;
    }
}
