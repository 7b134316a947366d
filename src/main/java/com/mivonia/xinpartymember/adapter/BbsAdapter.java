/*
 * Fills a forum list with one row per BbsModel: cover image, title, author name, comment count and
 * the text of the last reply. getView reuses recycled rows through a ViewHolder kept in the view's
 * tag. It sets every field on each call, so no text from a previous post stays on a recycled row.
 * The title and the last reply pass through EmojiCharacterUtil.convertUnicodeToEmojiStr before
 * display, and large comment counts are capped in the label.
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
import com.mivonia.xinpartymember.model.BbsModel;
import com.mivonia.xinpartymember.util.EmojiCharacterUtil;
import com.mivonia.xinpartymember.util.LoadImageHelp;

import java.util.ArrayList;
import java.util.List;

public class BbsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list directly.
     */
    private List<BbsModel> dataSource = new ArrayList<>();

    public BbsAdapter(Context context, List<BbsModel> dataSource) {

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
        BbsModel model = (BbsModel) getItem(position);
        ViewHolder viewHolder;
        // A fresh row is inflated and gets its holder attached; otherwise the holder is read back
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.activity_bbs_item1, null);
            viewHolder.img_thumb = (ImageView) convertView.findViewById(R.id.activity_bbs_item1_imageview);
            viewHolder.textView_name = (TextView) convertView.findViewById(R.id.activity_bbs_item1_name);
            viewHolder.textView_commentCount = (TextView) convertView.findViewById(R.id.activity_bbs_item1_commentCount);
            viewHolder.textView_title = (TextView) convertView.findViewById(R.id.activity_bbs_item1_title);
            viewHolder.textView_lastcomment = (TextView) convertView.findViewById(R.id.activity_bbs_item1_lastcomment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String path = model.getCoverUrl();
        LoadImageHelp.loadImageWith(context, path, viewHolder.img_thumb,true,R.mipmap.icon2);
        String title = model.getTitle();
        String name = model.getUserName();
        int num = model.getCommentCount();
        viewHolder.textView_title.setText( EmojiCharacterUtil.convertUnicodeToEmojiStr(title));
        viewHolder.textView_name.setText(name);
        // Examples: 0 shows "0", 42 shows "42", and 12345, or any count of 10000 or more, shows
        // "9999+".
        if (num != 0) {
            if (num >= 10000) {
                viewHolder.textView_commentCount.setText("9999+");
            } else {
                viewHolder.textView_commentCount.setText(num + "");
            }
        } else {
            viewHolder.textView_commentCount.setText("0");
        }
        String lastcomment = model.getLastComment();
        // A null or empty last reply clears the label, so a recycled row does not keep another
        // post's reply.
        if (lastcomment != null && !TextUtils.isEmpty(lastcomment)) {
            viewHolder.textView_lastcomment.setText("最后回帖:" + EmojiCharacterUtil.convertUnicodeToEmojiStr(model.getLastComment()));
        } else {
            viewHolder.textView_lastcomment.setText("");
        }
        return convertView;
    }


    private static class ViewHolder {
        ImageView img_thumb;
        TextView textView_title;
        TextView textView_name;
        TextView textView_commentCount;
        TextView textView_lastcomment;
    }
}
