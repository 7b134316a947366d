/*
 * Shows one row per XNGroupMemModel.XNGroupMemList entry, with a cover image, name, tags and
 * occupation. getView takes the entry through getItem. It inflates activity_people_manager_item1
 * and caches its views in a ViewHolder tag only when no recycled row is given, then rewrites every
 * view. The tags are joined into one line by tagsStr.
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
import com.mivonia.xinpartymember.model2.XNGroupMemModel;
import com.mivonia.xinpartymember.util.LoadImageHelp;

import java.util.ArrayList;
import java.util.List;

public class PeopleManagerAdapter extends BaseAdapter {

    private Context context;
    private List<XNGroupMemModel.XNGroupMemList> dataSource = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public PeopleManagerAdapter(Context context, List<XNGroupMemModel.XNGroupMemList> dataSource) {
        this.context = context;
        // Held by reference: the caller's list is the one getCount and getItem read.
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
        // Position serves as the id, so it follows the slot, not the member.
        return position;
    }

    private static class ViewHolder {
        ImageView img_cover;
        TextView textView_title;
        TextView textView_tags;
        TextView textView_jobs;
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

        XNGroupMemModel.XNGroupMemList item = (XNGroupMemModel.XNGroupMemList) getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            View view = mLayoutInflater.inflate(
                    R.layout.activity_people_manager_item1, null);

            viewHolder.img_cover = (ImageView) view.findViewById(R.id.activity_people_manager_item1_img1);
            viewHolder.textView_title = (TextView) view.findViewById(R.id.activity_people_manager_item1_title);
            viewHolder.textView_tags = (TextView) view.findViewById(R.id.activity_people_manager_item1_tags);
            viewHolder.textView_jobs = (TextView) view.findViewById(R.id.activity_people_manager_item1_jobs);
            view.setTag(viewHolder);
            convertView = view;
        } else {
            // A recycled row carries the ViewHolder attached when it was inflated, so no views are
            // looked up again.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String path = item.getCoverUrl();
        String title = item.getName();
        String jobs = item.getJobs();
        // A null cover is passed as an empty path, which shows the placeholder, since the loader
        // skips a null one and the row would keep the previous member's image.
        LoadImageHelp.loadImageWith(context, path == null ? "" : path, viewHolder.img_cover, true, R.mipmap.icon3);
        viewHolder.textView_title.setText(title);
        // A null jobs value concatenates as the text "null" after the prefix.
        viewHolder.textView_jobs.setText("职业：" + jobs);
        // Null tags show the prefix alone, as an empty list does, not the previous member's tags.
        if (item.getTags() != null) {
            viewHolder.textView_tags.setText(tagsStr(item.getTags()));
        } else {
            viewHolder.textView_tags.setText("标签：");
        }
        return convertView;
    }

    /**
     * Builds "标签：" followed by the tags joined with "、": ["a", "b", "c"] gives "标签：a、b、c", and a
     * single tag "a" gives "标签：a". A null or empty list returns the prefix alone.
     */
    private String tagsStr(ArrayList<String> tags) {
        String str = "标签：";
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                // The separator goes after every tag but the last, so the string never ends in
                // "、".
                if (i != tags.size() - 1) {
                    str += tags.get(i) + "、";
                } else {
                    str += tags.get(i);
                }
            }
        }
        return str;
    }
}
