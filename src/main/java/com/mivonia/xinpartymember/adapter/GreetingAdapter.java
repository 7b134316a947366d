/*
 * Lists greeting entries from XNGreetingModel in a single row layout with a cover image, a title
 * and a date, reusing each row's views through a holder kept in the view tag.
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
import com.mivonia.xinpartymember.model2.XNGreetingModel;
import com.mivonia.xinpartymember.util.LoadImageHelp;

import java.util.ArrayList;
import java.util.List;

public class GreetingAdapter extends BaseAdapter {

    private Context context; // 运行上下文
    /**
     * Replaced by the constructor's list, so the adapter reads the caller's list directly instead
     * of a copy, and a null list makes getCount throw.
     */
    private List<XNGreetingModel> dataSource = new ArrayList<XNGreetingModel>(); // 信息集合
    private LayoutInflater mLayoutInflater;// 视图容器

    public GreetingAdapter(Context context, List<XNGreetingModel> data) {
        this.mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.dataSource = data;
    }

    // 信息集合中的个数
    @Override
    public int getCount() {
        return dataSource.size();
    }

    // 根据项目位置返回项目数据
    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    // 获取项目ID
    @Override
    public long getItemId(int position) {
        return position;
    }

    // 视图类型数量
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    // 根据指定位置返回类型
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every position maps to one XNGreetingModel from dataSource, so this cast matches the
        // list's element type.
        XNGreetingModel model = (XNGreetingModel) getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Views are looked up once per inflated row and kept in the tag; recycled rows reuse
            // that holder.
            convertView = mLayoutInflater.inflate(R.layout.activity_greeting_item1, null);
            viewHolder.img_cover = (ImageView) convertView.findViewById(R.id.activity_greeting_item1_img1);
            viewHolder.textView_title = (TextView) convertView.findViewById(R.id.activity_greeting_item1_title);
            viewHolder.textView_date = (TextView) convertView.findViewById(R.id.activity_greeting_item1_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String coverPath = model.getCoverUrl(); // 封面地址
        String title = model.getTitle(); // 标题
        String date = model.getDate(); // 日期

        // The cover URL and R.mipmap.icon3 are passed to LoadImageHelp on every bind, so a
        // recycled row is given the new entry's cover rather than keeping the old one.
        LoadImageHelp.loadImageWith(context, coverPath, viewHolder.img_cover, true, R.mipmap.icon3);
        viewHolder.textView_title.setText(title);
        viewHolder.textView_date.setText(date);

        return convertView;
    }

    private static class ViewHolder {
        ImageView img_cover;
        TextView textView_title;
        TextView textView_date;

    }
}
