/*
 * Fills a thread's reply list with one row per BbsInfoModel: an image, the reply text, the author
 * name and the creation date. Rows are recycled through a ViewHolder kept in the view's tag. All
 * four views are set on each call, so a recycled row shows only the current reply. The reply text
 * passes through EmojiCharacterUtil.convertUnicodeToEmojiStr before display.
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
import com.mivonia.xinpartymember.model.BbsInfoModel;
import com.mivonia.xinpartymember.util.EmojiCharacterUtil;
import com.mivonia.xinpartymember.util.LoadImageHelp;

import java.util.ArrayList;
import java.util.List;

public class BbsInfoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Replaced by the constructor argument; the adapter reads the caller's list, so changes to it
     * need notifyDataSetChanged.
     */
    private List<BbsInfoModel> dataSource = new ArrayList<>();

    public BbsInfoAdapter(Context context, List<BbsInfoModel> dataSource) {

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
        // Ids are positions, so an item's id shifts when rows before it change.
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
        BbsInfoModel model = (BbsInfoModel) getItem(position);
        ViewHolder viewHolder;
        // A fresh row is inflated and gets its holder attached; a recycled row returns its holder
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.activity_bbs_info_item1, null);
            viewHolder.img_thumb = (ImageView) convertView.findViewById(R.id.activity_bbs_info_item1_imageview);
            viewHolder.textView_name = (TextView) convertView.findViewById(R.id.activity_bbs_info_item1_name);
            viewHolder.textView_date = (TextView) convertView.findViewById(R.id.activity_bbs_info_item1_date);
            viewHolder.textView_title = (TextView) convertView.findViewById(R.id.activity_bbs_info_item1_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String path = model.getCoverUrl();
        LoadImageHelp.loadImageWith(context, path, viewHolder.img_thumb, true,R.mipmap.icon2);
        // The reply body goes into the view named textView_title; this row has no separate title.
        String title = model.getContent();
        String name = model.getUserName();
        String date = model.getCreateDate();
        viewHolder.textView_title.setText(EmojiCharacterUtil.convertUnicodeToEmojiStr(title));
        viewHolder.textView_name.setText(name);
        // The date string is shown as received, without the TimeUtil formatting that
        // ConsultAdapter applies.
        viewHolder.textView_date.setText(date);
        return convertView;
    }


    private static class ViewHolder {
        ImageView img_thumb;
        TextView textView_title;
        TextView textView_name;
        TextView textView_date;
    }
}
