/*
 * Feeds a ListView with one news row per list entry, building each row from the NewsModel at that
 * position. getView pulls the model through getItem. On first use it inflates the row layout and
 * stores the row's views in a ViewHolder kept as the row's tag, so recycled rows skip the
 * findViewById lookups. All text and the cover are written on every call, because a reused row
 * still shows the previous entry until overwritten.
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
import com.mivonia.xinpartymember.model.NewsModel;
import com.mivonia.xinpartymember.util.LoadImageHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds each NewsModel to one activity_news_item1 row showing cover, title, description, date and
 * praise count.
 */
public class NewsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this default with the caller's list. That list is read directly by
     * getCount and getItem, so the caller's later changes to it show up here.
     */
    private List<NewsModel> dataSource = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public NewsAdapter(Context context, List<NewsModel> dataSource) {
        this.context = context;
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
        // The id is the position itself, so it names a slot, not a particular news item, and its
        // meaning shifts when entries are inserted or removed.
        return position;
    }

    private static class ViewHolder {
        ImageView img_thumb;
        TextView textView_title;
        TextView textView_descrip;
        TextView textView_date;
        TextView textView_num;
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

        NewsModel item = (NewsModel) getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflated with no parent; the view returned from getView is attached by the list
            // itself.
            View view = mLayoutInflater.inflate(
                    R.layout.activity_news_item1, null);

            viewHolder.img_thumb = (ImageView) view.findViewById(R.id.activity_news_item1_img1);
            viewHolder.textView_title = (TextView) view.findViewById(R.id.activity_news_item1_title);
            viewHolder.textView_descrip = (TextView) view.findViewById(R.id.activity_news_item1_tv_descrip);
            viewHolder.textView_date = (TextView) view.findViewById(R.id.activity_news_item1_date);
            viewHolder.textView_num = (TextView) view.findViewById(R.id.acitvity_news_item1_num);
            
            view.setTag(viewHolder);
            convertView = view;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //1.设置封面
        String path = item.getCoverUrl();
        LoadImageHelp.loadImageWith(context, path, viewHolder.img_thumb, false, R.mipmap.icon2);

        //2.设置消息标题
        String title = item.getTitle();
        String date = item.getpDate();
        String descrip = item.getDescription();
        int num = item.getPraiseCount();

        viewHolder.textView_title.setText(title);
        viewHolder.textView_descrip.setText(descrip);
        viewHolder.textView_date.setText(date);
        // Only counts above 10000 are capped: 10001 shows "9999+", while 10000 prints in full as
        // "10000".
        if (num > 10000) {
            viewHolder.textView_num.setText("9999+");
        } else {
            viewHolder.textView_num.setText(num + "");
        }

        return convertView;
    }
}
