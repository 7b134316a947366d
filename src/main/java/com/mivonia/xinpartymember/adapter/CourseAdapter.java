/*
 * Lists CourseModel entries with a cover image, a title, a description and two counters for praise
 * and study. getView inflates fragment_course_item1 only when no recycled row is supplied. It
 * keeps the five views in a holder set as the row tag and reassigns every view from the current
 * model on each call. Counters of 10000 or more are capped to a fixed 9999+ label. The
 * constructor's list is shared by reference with the caller.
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
import com.mivonia.xinpartymember.model.CourseModel;
import com.mivonia.xinpartymember.util.LoadImageHelp;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends BaseAdapter {

    private List<CourseModel> dataSource = new ArrayList<CourseModel>();
    private Context context;
    private LayoutInflater mLayoutInflater;

    public CourseAdapter(Context context, List<CourseModel> dataSource) {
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
        // Position doubles as the id, so ids are not stable across list changes.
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

        ViewHolder viewHolder;
        CourseModel courseModel = (CourseModel) getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent; ListView attaches the returned row.
            convertView = mLayoutInflater.inflate(R.layout.fragment_course_item1, null);

            viewHolder.img_thumb = (ImageView) convertView.findViewById(R.id.fragment_course_item1_img1);
            viewHolder.textView_title = (TextView) convertView.findViewById(R.id.fragment_course_item1_title);
            viewHolder.textView_descrip = (TextView) convertView.findViewById(R.id.fragment_course_item1_tv_descrip);
            // num1 holds the praise count and num2 the study count, matching the bindings further
            // down.
            viewHolder.textView_praise = (TextView) convertView.findViewById(R.id.fragment_course_item1_num1);
            viewHolder.textView_read = (TextView) convertView.findViewById(R.id.fragment_course_item1_num2);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String logoUrl = courseModel.getCoverUrl();
        if (!TextUtils.isEmpty(logoUrl)) {
            // false: the cover is not cut to a circle.
            LoadImageHelp.loadImageWith(context, logoUrl, viewHolder.img_thumb, false, R.mipmap.icon2);
        } else {
            // An empty path shows the placeholder, so a recycled row drops the previous cover.
            LoadImageHelp.loadImageWith(context, "", viewHolder.img_thumb, false, R.mipmap.icon2);
        }


        String title = courseModel.getTitle();
        // An empty title or description clears the view, so a recycled row does not keep the
        // previous course's text.
        if (!TextUtils.isEmpty(title)) {
            viewHolder.textView_title.setText(title);
        } else {
            viewHolder.textView_title.setText("");
        }

        String descrip = courseModel.getDescription();
        if (!TextUtils.isEmpty(descrip)) {
            viewHolder.textView_descrip.setText(descrip);
        } else {
            viewHolder.textView_descrip.setText("");
        }

        int praiseCount = courseModel.getPraiseCount();
        // The counter is capped at four digits: 9999 shows 9999, while 10000 or 12000 both show
        // 9999+.
        if (praiseCount >= 10000) {
            viewHolder.textView_praise.setText("9999+");
        } else {
            // String concatenation avoids setText(int), which expects a string resource id.
            viewHolder.textView_praise.setText("" + praiseCount);
        }

        int studyCount = courseModel.getStudyCount();
        // The study count uses the same cap, so 15000 shows 9999+ and 37 shows 37.
        if (studyCount >= 10000) {
            viewHolder.textView_read.setText("9999+");
        } else {
            viewHolder.textView_read.setText("" + studyCount);
        }

        return convertView;
    }

    /**
     * Five row views, looked up once per inflated row and reused through the tag.
     */
    private static class ViewHolder {

        ImageView img_thumb;
        TextView textView_title;
        TextView textView_descrip;
        TextView textView_praise;
        TextView textView_read;
    }

}
