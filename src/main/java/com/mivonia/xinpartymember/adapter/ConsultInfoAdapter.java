/*
 * Feeds a ListView with a consult thread held as ConsultInfoModel entries, inflating one of two
 * row layouts per entry. ListView asks getItemViewType before getView, and getView branches on the
 * same type value, so a recycled row always arrives with the holder class its layout was built
 * with. Each holder is stored as the row's tag when the row is first inflated and read back on
 * reuse, so view lookups happen once per row. The list given to the constructor is shared with the
 * caller, so the caller's edits show once the adapter is notified.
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
import com.mivonia.xinpartymember.model.ConsultInfoModel;
import com.mivonia.xinpartymember.util.EmojiCharacterUtil;
import com.mivonia.xinpartymember.util.LoadImageHelp;
import com.mivonia.xinpartymember.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for consult entries with two row layouts picked by the model's type. Type 0 uses
 * item1 (name, formatted date, content, cover image), and types 1 (answer) and 2 (follow-up
 * question) use item2 (raw date and reply text).
 */
public class ConsultInfoAdapter extends BaseAdapter {

    private List<ConsultInfoModel> dataSource = new ArrayList<ConsultInfoModel>();
    private Context context;
    private LayoutInflater mLayoutInflater;

    public ConsultInfoAdapter(Context context, List<ConsultInfoModel> dataSource) {
        this.context = context;
        // Keeps the caller's list by reference rather than a copy, which replaces the empty
        // ArrayList from the field initializer; a null list would make getCount throw.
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
        // The row position doubles as the id, so ids follow positions, not entries, when items are
        // inserted or reordered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three slots for types 0, 1 and 2, even though types 1 and 2 inflate the same item2
        // layout.
        return 3;
    }

    /**
     * ListView needs this value in 0..getViewTypeCount()-1, so model types must be 0, 1 or 2.
     * Recycled views are only handed back for the same type, which keeps the holder casts in
     * getView matching the inflated layout.
     */
    @Override
    public int getItemViewType(int position) {
        return dataSource.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ConsultInfoModel consultInfoModel = (ConsultInfoModel) getItem(position);

        // Type 0 gets the item1 layout; every other type value falls into the item2 branch.
        if (consultInfoModel.getType() == 0) {
            ViewHolder_item1 viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder_item1();
                // Inflated without a parent; ListView attaches the returned view itself.
                convertView = mLayoutInflater.inflate(R.layout.activity_consult_info_item1, null);

                viewHolder.textView_name = (TextView) convertView.findViewById(R.id.activity_consult_info_item1_name);
                viewHolder.textView_date = (TextView) convertView.findViewById(R.id.activity_consult_info_item1_date);
                viewHolder.textView_content = (TextView) convertView.findViewById(R.id.activity_consult_info_item1_content);
                viewHolder.imageView_coverKey = (ImageView) convertView.findViewById(R.id.activity_consult_info_item1_img);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder_item1) convertView.getTag();
            }

            String name = consultInfoModel.getUserName();
            String date = consultInfoModel.getCreateDate();
            String content = consultInfoModel.getContent();

            viewHolder.textView_name.setText(name);

            // Only item1 rows go through TimeUtil with this pattern, while item2 rows show
            // createDate as stored, so the same timestamp can read differently in the two layouts.
            String dateF = TimeUtil.getTimeFormatText(date, "yyyy-MM-dd HH:mm:ss");
            viewHolder.textView_date.setText(dateF);

            // Content is emoji-converted here and for type 2, but type 1 answers are shown without
            // conversion.
            viewHolder.textView_content.setText(EmojiCharacterUtil.convertUnicodeToEmojiStr(content));

            LoadImageHelp.loadImageWith(context, consultInfoModel.getCoverUrl(), viewHolder.imageView_coverKey, true, R.mipmap.icon3);

        } else {
            ViewHolder_item2 viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder_item2();
                convertView = mLayoutInflater.inflate(R.layout.activity_consult_info_item2, null);
                viewHolder.textView_date = (TextView) convertView.findViewById(R.id.activity_consult_info_item2_date);
                viewHolder.textView_content = (TextView) convertView.findViewById(R.id.activity_consult_info_item2_content);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder_item2) convertView.getTag();
            }

            String date = consultInfoModel.getCreateDate();
            // Every branch below reassigns content, so this empty start value never reaches the
            // view.
            String content = "";

            // Type 1 gets the 回复: prefix on the raw content, and type 2 gets 追问: on the
            // emoji-converted content; for example, type 1 with content ok shows 回复:ok.
            if (consultInfoModel.getType() == 1)
                content = "回复:" + consultInfoModel.getContent();
            else if (consultInfoModel.getType() == 2)
                content = "追问:" + EmojiCharacterUtil.convertUnicodeToEmojiStr(consultInfoModel.getContent());
            else
                content = consultInfoModel.getContent();


            // Both views are set on every bind, so a recycled item2 row never keeps another
            // entry's text.
            viewHolder.textView_date.setText(date);
            viewHolder.textView_content.setText(content);
        }
        return convertView;
    }

    /**
     * Four item1 views, looked up once at inflation and reached later through the row tag.
     */
    private static class ViewHolder_item1 {
        TextView textView_name;
        TextView textView_date;
        TextView textView_content;

        ImageView imageView_coverKey;
    }


    /**
     * Shared by type 1 and type 2 rows because both inflate item2.
     */
    private static class ViewHolder_item2 {

        TextView textView_date;
        TextView textView_content;

    }

}
